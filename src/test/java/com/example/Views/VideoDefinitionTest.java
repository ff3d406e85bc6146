package com.example.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Bean.VideoBean;
import com.google.gson.Gson;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The quality choosers of a video: the dialog and the popup list the copies and hand on the choice. */
@RunWith(RobolectricTestRunner.class)
public class VideoDefinitionTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final int[] chosen = {-1};

    @Test
    public void switchVideoDialogListsTheQualitiesAndHandsOnTheChoice() {
        SwitchVideoDialog dialog = new SwitchVideoDialog(activity);
        dialog.showVideos(copies(), position -> chosen[0] = position);
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_switch_video_definition);
        assertLabels(list);
        shadowOf(list).performItemClick(1);
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoDefinitionPopupOpensAboveItsAnchorAndHandsOnTheChoice() {
        VideoDefinitionPopup popup = new VideoDefinitionPopup(activity, copies(), position -> chosen[0] = position);
        popup.showAboveAnchor(activity.getWindow().getDecorView());
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_switch_video_definition);
        assertLabels(list);
        shadowOf(list).performItemClick(0);
        assertEquals(0, chosen[0]);
        assertFalse(popup.isShowing());
    }

    private static void assertLabels(ListView list) {
        shadowOf(list).populateItems();
        assertEquals("标清", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("高清", ((TextView) list.getChildAt(1)).getText().toString());
    }

    private static List<VideoBean> copies() {
        return Arrays.asList(new Gson().fromJson("[{\"quality\":\"10\"},{\"quality\":\"20\"}]", VideoBean[].class));
    }
}
