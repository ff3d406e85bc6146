/*
 * Builds a full-width menu popup from pop_back with refresh, exit, clean-data and cancel buttons.
 * The caller's single click listener receives the refresh, exit and clean-data clicks and has to
 * tell them apart by view id; cancel only dismisses. A touch handler on the content view closes
 * the popup when a finger is released above the menu block.
 */
package com.example.Views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.yingsoft.ksbao.jianzhu.R;

/**
 * 返回菜单
 */
public class BackPopupWindow extends PopupWindow {
    private View contentView;
    private static Button refreshButton;
    private static Button exitButton;
    private static Button cancelButton;
    private static Button cleanDataButton;

    /**
     * itemsOnClick is shared by three buttons and is not called for cancel. The popup does not
     * dismiss itself after those three clicks, so closing it is up to the listener.
     */
    public BackPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root layout params of pop_back are not applied; the
        // size comes from setWidth and setHeight below.
        contentView = inflater.inflate(R.layout.pop_back, null);
        refreshButton = contentView.findViewById(R.id.btn_main_refresh);
        exitButton = contentView.findViewById(R.id.btn_exit);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        cleanDataButton = contentView.findViewById(R.id.btn_main_clean_data);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exitButton.setOnClickListener(itemsOnClick);
        refreshButton.setOnClickListener(itemsOnClick);
        cleanDataButton.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The focusable flag and the transparent background together let the popup receive key and
        // outside touches.
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AppTheme);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in contentView coordinates. A release above the top of the menu
                // block closes the popup. Returning true
                // consumes every touch on contentView.
                int height = contentView.findViewById(R.id.layout_back_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: if layout_back_pop starts 400 px down the content view, a release
                    // at y=120 dismisses and a release at y=500, on the menu block, does not. Down
                    // and move events never dismiss.
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
