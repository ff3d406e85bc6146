// Stand-in for ShareBoardConfig of the Umeng share SDK, which no registry serves: how the share
// board looks (title text a, title shown b, cancel button shown d) and who hears it close. The
// one-letter names are the ones the app calls.
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {
    private String titleText;
    private boolean titleVisible;
    private boolean cancelVisible = true;
    private PopupWindow.OnDismissListener dismissListener;

    public void a(String titleText) {
        this.titleText = titleText;
    }

    public void b(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void d(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void a(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public String getTitleText() {
        return titleVisible ? titleText : null;
    }

    public boolean isCancelVisible() {
        return cancelVisible;
    }

    public PopupWindow.OnDismissListener getDismissListener() {
        return dismissListener;
    }
}
