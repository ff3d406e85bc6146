/*
 * Shows a popup listing video quality choices, one row per VideoBean labelled from its quality
 * string, and closes itself before reporting the tapped row's position to a
 * DefinitionSelectListener. The three-argument constructor runs three steps in a fixed order:
 * inflateView creates popupView and definitionList, setupWindow measures popupView and installs a
 * touch handler that dismisses on taps outside the list, and setupAdapter binds the list.
 * showAboveAnchor places the window at the anchor's screen position, shifted upward.
 */
package com.example.Views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.VideoBean;
import com.example.adapter.BaseListAdapter;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.List;

/**
 * 云播视频选择清晰度
 */
public class VideoDefinitionPopup extends PopupWindow {

    private Context context;
    private ListView definitionList;
    private DefinitionSelectListener listener;
    private DefinitionAdapter adapter;
    private List<VideoBean> videoList;
    private View popupView;
    /**
     * Filled on each showAboveAnchor call from the sizes measured in setupWindow.
     */
    private int measuredHeight, measuredWidth;

    /**
     * Only stores the context, so popupView, definitionList and listener stay null with this
     * constructor.
     */
    public VideoDefinitionPopup(Context context){
        super(context);
        this.context = context;
    }
    public VideoDefinitionPopup(Context context, List<VideoBean> videoList, DefinitionSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        // Order matters: setupWindow and setupAdapter both dereference popupView and
        // definitionList, which only inflateView assigns.
        inflateView(context);
        setupWindow();
        setupAdapter(context, videoList);
    }

    private void setupWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AppTheme);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // 在show()之前测量，以便获得popupView的真实宽高
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //点击其他区域，popupWindow自动消失
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getX and getY are relative to popupView, while the list's getTop, getBottom,
                // getLeft and getRight are in its parent's coordinates, so the two line up when
                // the list sits directly in popupView.
                int y = (int) motionEvent.getY();
                int x = (int) motionEvent.getX();
                int popupTop = popupView.findViewById(R.id.lv_switch_video_definition).getTop();
                int popupBottom = popupView.findViewById(R.id.lv_switch_video_definition).getBottom();
                int popupLeft = popupView.findViewById(R.id.lv_switch_video_definition).getLeft();
                int popupRight = popupView.findViewById(R.id.lv_switch_video_definition).getRight();
                // Only the release is tested, so a press outside dismisses when the finger lifts.
                // A point exactly on an edge, such as y == popupTop, counts as inside. Returning
                // true consumes every event that reaches this listener.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popupTop || y > popupBottom || x < popupLeft || x > popupRight) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means no parent layout params are applied to the layout's
        // root view.
        popupView = inflater.inflate(R.layout.pop_video_definition, null);
        definitionList = (ListView) popupView.findViewById(R.id.lv_switch_video_definition);
        setContentView(popupView);
    }

    private void setupAdapter(Context context, List<VideoBean> videoList) {
        // Uses the context field rather than the parameter; in the constructor both hold the same
        // Context.
        adapter = new DefinitionAdapter(this.context, R.layout.switch_video_dialog_item, videoList);
        definitionList.setAdapter(adapter);
        definitionList.setOnItemClickListener(new DefinitionItemClickListener());
    }

    /**
     * 正上方显示
     */
    public void showAboveAnchor(View anchor) {
        // getLocationOnScreen fills this array with the anchor's screen x at index 0 and y at
        // index 1.
        int[] location = new int[2];

        measuredHeight = popupView.getMeasuredHeight();
        measuredWidth = popupView.getMeasuredWidth();
        anchor.getLocationOnScreen(location);
        LogUtils.e("pop",measuredHeight+";"+measuredWidth);
        // The popup's top-left goes at the anchor's screen x and 110 raw pixels above its top,
        // with no density scaling.
        showAtLocation(anchor, 0, location[0], location[1]-110);
    }

    /**
     * Dismisses first and then reports the row position, which equals the index in the list the
     * adapter was built with.
     */
    private class DefinitionItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dismiss();
            listener.onDefinitionSelected(position);
        }
    }

    private class DefinitionAdapter extends BaseListAdapter {

        public DefinitionAdapter(Context context, @LayoutRes int layoutResId, List<VideoBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected DefinitionViewHolder onCreateViewHolder(ViewGroup parent, View view) {
            return createViewHolder(parent, view);
        }

        protected DefinitionViewHolder createViewHolder(ViewGroup parent, View view) {
            return new DefinitionViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            // Every item must be a VideoBean and every holder a DefinitionViewHolder, or these
            // casts throw ClassCastException.
            bindQualityLabel(((DefinitionViewHolder) helper), (VideoBean) item, position);
        }

        protected void bindQualityLabel(DefinitionViewHolder holder, VideoBean videoBean,int position) {
            // "20" is checked before "10", so a quality such as "2010" shows 高清. When the quality
            // is null or contains neither, the TextView is left untouched and keeps whatever text
            // it already had.
            if (videoBean.getQuality() != null) {
                if (videoBean.getQuality().contains("20")) {
                    holder.qualityText.setText("高清");
                } else if (videoBean.getQuality().contains("10")){
                    holder.qualityText.setText("标清");
                }
            }
        }

        public class DefinitionViewHolder extends BaseViewHolder{

            private TextView qualityText;

            public DefinitionViewHolder(View itemView) {
                super(itemView);
                // The label view is looked up once per holder rather than on each bind.
                qualityText = (TextView) itemView.findViewById(R.id.tv_video_switch_dialog);
            }
        }
    }

    /**
     * Receives the adapter position of the chosen row, after the popup has already been dismissed.
     */
    public interface DefinitionSelectListener{
        void onDefinitionSelected(int position);
    }
}
