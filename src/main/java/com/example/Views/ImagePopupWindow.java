/*
 * Builds a full-width photo menu popup from pop_image. Gallery and default-image clicks go to the
 * caller's listener, which tells them apart by view id, while cancel only dismisses. A release
 * above the layout_image_pop block closes the popup; the transparent background and focus let the
 * popup receive outside touches and keys.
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
 * 照片菜单
 * <p>
 */
public class ImagePopupWindow extends PopupWindow {

    private View contentView;
    private static Button galleryButton, spareButton;
    private static Button cancelButton;
    private static Button defaultButton;

    /**
     * Neither of the two buttons routed to the listener dismisses the popup, so the caller decides
     * whether to close it.
     */
    public ImagePopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_image, null);
        galleryButton = contentView.findViewById(R.id.btn_head_gallery);
        cancelButton = contentView.findViewById(R.id.btn_head_cancel);
        defaultButton = contentView.findViewById(R.id.btn_head_default);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        galleryButton.setOnClickListener(itemsOnClick);
        defaultButton.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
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
                int height = contentView.findViewById(R.id.layout_image_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: with layout_image_pop starting 300 px down the content view, a
                    // release at y=100 closes the popup and one at y=350 does not. The handler
                    // returns true, so every touch on the content view is consumed.
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
