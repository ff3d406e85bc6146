/*
 * Shows a grid of nine built-in head images in a full-width popup. The caller's item listener is
 * passed straight to the grid, so a clicked position indexes headImages in order. Each grid entry
 * is a map whose "image" value is a drawable id, which SimpleAdapter binds to iv_default. A
 * release on the content view above the layout_back_pop block closes the popup.
 */
package com.example.Views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认头像界面
 */

public class DefaultHeadPopupWindow extends PopupWindow {
    private View contentView;
    private GridView gridView;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Grid order: position 0 is head1, up to position 8, which is head9.
     */
    private int[] headImages = {R.drawable.head1, R.drawable.head2, R.drawable.head3, R.drawable.head4, R.drawable
            .head5, R.drawable.head6, R.drawable.head7, R.drawable.head8, R.drawable.head9};

    public DefaultHeadPopupWindow(Context context, AdapterView.OnItemClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_default_images, null);
        gridView = contentView.findViewById(R.id.pop_gv_head_default);
        items = new ArrayList<>();
        // buildItems() appends to items and returns that same list, so it holds nine entries after
        // construction.
        items = buildItems();
        String[] from = {"image"};
        int[] to = {R.id.iv_default};
        // from and to pair each map's "image" key with the ImageView iv_default in each
        // default_head_items cell; SimpleAdapter sets an int value on an ImageView as an image
        // resource.
        adapter = new SimpleAdapter(context, items, R.layout.default_head_items, from, to);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(listener);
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
                // Same release rule as BackPopupWindow: in content view coordinates, a release
                // above the top of layout_back_pop dismisses, and every touch is consumed.
                int height = contentView.findViewById(R.id.layout_back_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Each call appends nine more entries to the same list the adapter shows.
     */
    public List<Map<String, Object>> buildItems() {

        for (int i = 0; i < headImages.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", headImages[i]);
            items.add(map);
        }
        return items;
    }

}
