/*
 * Lets the user pick a video definition from a list in a dialog 80% of the screen width wide.
 * showVideos builds the view, stores the listener, and binds each VideoBean to a row labelled by
 * its quality. A row click dismisses the dialog and reports the row's position, which indexes the
 * list passed to showVideos. onCreate sets no content; the content view comes only from
 * showVideos.
 */
package com.example.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Bean.VideoBean;
import com.example.adapter.BaseListAdapter;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.List;

/**
 * 切换视频清晰度
 * <p/>
 */
public class SwitchVideoDialog extends Dialog {


    private Context context;
    /**
     * The list being shown; the positions reported to the listener index into it.
     */
    private List<VideoBean> videos;
    private ListView listView = null;
    private SwitchVideoAdapter adapter;      //视频适配器
    private DefinitionSelectedListener listener;


    public SwitchVideoDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call inflates a fresh view and creates a fresh adapter, replacing the previous list and
     * listener.
     */
    public void showVideos(List<VideoBean> videos, DefinitionSelectedListener listener) {
        //获取view
        this.listener = listener;
        this.videos = videos;
        View view = LayoutInflater.from(context).inflate(R.layout.switch_video_dialog, null);
        listView = (ListView) view.findViewById(R.id.lv_switch_video_definition);
        setContentView(view);
        adapter = new SwitchVideoAdapter(context, R.layout.switch_video_dialog_item, videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is 80% of the screen width. It is applied after
        // setContentView so the window already has its content.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(p);

    }


    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The listener was stored by showVideos, the same call that supplies the rows, so it
            // is set by the time a row can be clicked.
            SwitchVideoDialog.this.dismiss();
            listener.onSelected(position);
        }
    }


    private class SwitchVideoAdapter extends BaseListAdapter<VideoBean, SwitchVideoDialog.SwitchVideoAdapter
            .DefinitionViewHolder> {

        public class DefinitionViewHolder extends BaseListAdapter.BaseViewHolder {
            private TextView definitionText;

            public DefinitionViewHolder(View itemView) {
                super(itemView);
                definitionText = (TextView) itemView.findViewById(R.id.tv_video_switch_dialog);
            }
        }

        public SwitchVideoAdapter(Context context, @LayoutRes int layoutId, List<VideoBean> data) {
            super(context, layoutId, data);
        }


        /**
         * The base adapter asks for a holder here. createHolder wraps the row view in a
         * DefinitionViewHolder, which keeps its text view for binding.
         */
        @Override
        protected SwitchVideoDialog.SwitchVideoAdapter.DefinitionViewHolder onCreateViewHolder(ViewGroup parent, View view) {
            return createHolder(parent, view);
        }

        protected SwitchVideoDialog.SwitchVideoAdapter.DefinitionViewHolder createHolder(ViewGroup parent, View view) {
            return new SwitchVideoDialog.SwitchVideoAdapter.DefinitionViewHolder(view);
        }

        @Override
        protected void convert(SwitchVideoDialog.SwitchVideoAdapter.DefinitionViewHolder holder, VideoBean item, int position) {
            bindDefinition(holder, item, position);
        }

        /**
         * Example: a quality containing "20" shows 高清, and one containing "10" but not "20" shows
         * 标清. "20" is tested first, so a quality holding both shows 高清. A null quality, or one
         * containing neither, sets no text.
         */
        protected void bindDefinition(SwitchVideoDialog.SwitchVideoAdapter.DefinitionViewHolder holder, VideoBean item, int position) {
            if (null != item.getQuality()) {
                if (item.getQuality().contains("20")) {
                    holder.definitionText.setText("高清");
                } else if (item.getQuality().contains("10")) {
                    holder.definitionText.setText("标清");
                }

            }
        }
    }


    public interface DefinitionSelectedListener {
        /**
         * 选择了某个清晰度的回调
         *
         * @param position 以0为基准的位置索引
         */
        void onSelected(int position);
    }
}
