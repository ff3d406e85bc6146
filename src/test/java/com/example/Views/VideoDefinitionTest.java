/*
 * Robolectric tests, run on a plain Activity, for SwitchVideoDialog, VideoDefinitionPopup and
 * CustomAlertDialog. copies() builds two VideoBeans from JSON, and both choosers must show them as
 * the two labels assertLabels expects, in list order. A clicked row must pass its position to the
 * callback and close the chooser. The alert dialog must hide the positive button when it was given
 * only a negative one.
 */
package com.example.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Bean.VideoBean;
import com.google.gson.Gson;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The quality choosers of a video: the dialog and the popup list the copies and hand on the choice;
 * and the app's alert dialog shows the buttons it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDefinitionTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array so the lambdas can write to it; -1 means no choice has been made yet.
     */
    private final int[] chosen = {-1};

    @Test
    public void switchVideoDialogListsTheQualitiesAndHandsOnTheChoice() {
        SwitchVideoDialog dialog = new SwitchVideoDialog(activity);
        dialog.showVideos(copies(), position -> chosen[0] = position);
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_switch_video_definition);
        assertLabels(list);
        // A click on row 1 must hand 1 to the callback and dismiss the dialog.
        shadowOf(list).performItemClick(1);
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoDefinitionPopupOpensAboveItsAnchorAndHandsOnTheChoice() {
        VideoDefinitionPopup popup = new VideoDefinitionPopup(activity, copies(), position -> chosen[0] = position);
        // The window's decor view serves as the anchor.
        popup.showAboveAnchor(activity.getWindow().getDecorView());
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_switch_video_definition);
        assertLabels(list);
        shadowOf(list).performItemClick(0);
        assertEquals(0, chosen[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void alertDialogWithOnlyANegativeButtonShowsThatButton() {
        // Only a negative button is set, so only btn_neg should be visible.
        new CustomAlertDialog(activity).build().setTitle("提示").setMessage("下载列表中有两个视频，请稍后再试")
                .setNegativeButton("知道了", v -> chosen[0] = 0).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_pos).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_neg).getVisibility());
        dialog.findViewById(R.id.btn_neg).performClick();
        assertEquals(0, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    private static void assertLabels(ListView list) {
        // Fills the ListView's children; each row is itself a TextView.
        shadowOf(list).populateItems();
        assertEquals("标清", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("高清", ((TextView) list.getChildAt(1)).getText().toString());
    }

    private static List<VideoBean> copies() {
        // Gson sets only quality, and every other field keeps its default.
        return Arrays.asList(new Gson().fromJson("[{\"quality\":\"10\"},{\"quality\":\"20\"}]", VideoBean[].class));
    }
}
