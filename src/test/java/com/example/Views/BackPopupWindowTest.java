package com.example.Views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackPopupWindowTest {

    @Test
    public void menuButtonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        BackPopupWindow popup = new BackPopupWindow(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        View content = popup.getContentView();
        content.findViewById(R.id.btn_main_clean_data).performClick();
        content.findViewById(R.id.btn_main_refresh).performClick();
        content.findViewById(R.id.btn_exit).performClick();
        content.findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, clicked.size());
        assertEquals(R.id.btn_main_clean_data, (int) clicked.get(0));
        assertEquals(R.id.btn_exit, (int) clicked.get(2));
    }
}
