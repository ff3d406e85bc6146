// Stand-in for ShareBoardConfig of the Umeng share SDK, which no registry serves: how the share
// board looks (its title text, whether the title and the cancel button show) and who hears it close.
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {
    private String titleText;
    private boolean titleVisible;
    private boolean cancelVisible = true;
    private PopupWindow.OnDismissListener dismissListener;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleVisibility(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setCancelButtonVisibility(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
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
