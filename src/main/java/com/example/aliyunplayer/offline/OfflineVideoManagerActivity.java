/*
 * Lists the offline video categories that the local video database holds for the "gnd" value sent
 * by the caller, and routes a tap to the next screen. onCreate shows the tips banner, wires the
 * banner buttons and registers a connectivity receiver, which onDestroy unregisters. It also
 * creates the database helper and reads gnd, so both are ready before onResume builds the list.
 * Each resume reloads rows through loadBeans, toggles the empty view and installs a fresh adapter
 * and click handler. A tap either shows an expiry dialog or, using the item's type count and
 * levels string, opens VideoTypesActivity or a player screen.
 */
package com.example.aliyunplayer.offline;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.Activity.MainActivity;
import com.example.Bean.OfflineListBean;
import com.example.Views.CustomAlertDialog;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.ui.ErrorNextVideoActivity;
import com.example.aliyunplayer.ui.KnowledgeDownloadingActivity;
import com.example.broadcast_receiver.NetBroadCastReceiver;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineVideoManagerActivity extends AppCompatActivity {

    private ListView video_list;
    /**
     * The same list instance is handed to the adapter and read by the click handler, so setupList
     * refills it in place instead of replacing it.
     */
    private List<OfflineListBean> lbs = new ArrayList<>();
    private VideoBeanAdapter vbAdapter;
    private LinearLayout data_layout;
    private RelativeLayout video_empty;
    private VideoDatabaseHelper mVideoDbHelper;
    /**
     * getStringExtra replaces this default, and it returns null when the caller sent no "gnd"
     * extra.
     */
    private String gnd="";
    private IntentFilter intentFilter;
    private NetBroadCastReceiver netBroadCastReceiver;
    private RelativeLayout tips_layout;
    private LinearLayout hasnet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_manager);
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        tips_layout = findViewById(R.id.tips_layout);
        hasnet = findViewById(R.id.hasnet);

        // The tips banner starts visible on every creation, and the close button only hides it for
        // this instance.
        tips_layout.setVisibility(View.VISIBLE);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tips_layout.setVisibility(View.GONE);
            }
        });

        // Opens MainActivity and finishes this screen, so pressing back from there does not return
        // here.
        findViewById(R.id.renet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OfflineVideoManagerActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.close_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hasnet.setVisibility(View.GONE);

            }
        });

        // The receiver gets both banner views and -1. It listens only for CONNECTIVITY_ACTION, and
        // the registration must stay paired with the unregisterReceiver call in onDestroy.
        netBroadCastReceiver = new NetBroadCastReceiver(hasnet,tips_layout,-1);

        registerReceiver(netBroadCastReceiver, intentFilter);

        // Must be created in onCreate, before onResume calls loadBeans, which queries this helper.
        mVideoDbHelper =new VideoDatabaseHelper(this);

        gnd = getIntent().getStringExtra("gnd");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("----gnd"+gnd);
        // The list is rebuilt on every resume, so categories changed in a child screen show when
        // the user comes back.
        initViews();
    }

    private void initViews() {
        video_list = (ListView) findViewById(R.id.video_list);
        data_layout = (LinearLayout) findViewById(R.id.data_layout);
        video_empty = (RelativeLayout) findViewById(R.id.video_empty);
        setupList();
    }

    private void setupList() {
        // Clearing first keeps repeated resumes from stacking duplicate rows into the shared list.
        lbs.clear();
        lbs.addAll(loadBeans());
        // A non-empty result shows the data layout; zero rows show the empty placeholder instead.
        if(lbs!=null && lbs.size()!=0){
            data_layout.setVisibility(View.VISIBLE);
            video_empty.setVisibility(View.GONE);
        }else{
            data_layout.setVisibility(View.GONE);
            video_empty.setVisibility(View.VISIBLE);
        }
        // A new adapter is built each time over the refreshed list, with one row layout resource
        // for every item.
        vbAdapter = new VideoBeanAdapter(lbs, OfflineVideoManagerActivity.this, R.layout.worpcontent_list_item_downing_video);
        video_list.setAdapter(vbAdapter);
        video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into lbs because the adapter's items are lbs in
                // order.
                OfflineListBean bean = lbs.get(position);

                // An isVip of 0 only shows the expiry dialog and opens nothing. The dialog's
                // positive button has an empty listener.
                if(bean.getIsVip() == 0){

                    String tips = String.format( "您的班次已过期，暂时不能再观看该<br>缓存视频，请重新购买后再使用<br><font color='#666666'><small>如果您已购买，请在联网后重新登录</small></font>");

                    new CustomAlertDialog(OfflineVideoManagerActivity.this)
                            .build()
                            .setTitle(getString(R.string.app_tip))
                            .setMessage(Html.fromHtml(tips))
                            .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {}
                            }).show();

                }else{
                    // With more than one type, levels is read as a comma-separated list. For
                    // example, "1,3" splits into 2 entries and opens VideoTypesActivity, while "3"
                    // splits into 1 entry and is parsed directly. An empty levels string opens
                    // nothing.
                    if(bean.getTypeNum()>1){
                        String str = bean.getLevels();
                        if(!StringUtils.isEmpty(str)){
                            String[] levels = str.split(",");
                            int size = levels.length;
                            if(size>1){
                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                // The bean is wrapped in a Bundle under "bean" inside the "info"
                                // extra, which is exactly where VideoTypesActivity reads it.
                                b.putSerializable("bean", bean);
                                intent.putExtra("info", b);
                                intent.setClass(OfflineVideoManagerActivity.this,VideoTypesActivity.class);
                                startActivity(intent);
                            }else if(size>0){
                                if(!StringUtils.isEmpty(str)){
                                    // A single level below 2 opens ErrorNextVideoActivity; 2 or
                                    // more opens KnowledgeDownloadingActivity. Both get the same
                                    // extras: functionName, objectID -1, per 0, name and level.
                                    // For example, "1" opens ErrorNextVideoActivity with level 1.
                                    int level = Integer.parseInt(str);
                                    if(level<2){
                                        Intent intent1 = new Intent(OfflineVideoManagerActivity.this,ErrorNextVideoActivity.class);
                                        intent1.putExtra("functionName", bean.getFunctionPointEName());
                                        intent1.putExtra("objectID", -1);
                                        intent1.putExtra("per", 0);
                                        intent1.putExtra("name",bean.getFunctionPointName());
                                        intent1.putExtra("level",level);
                                        startActivity(intent1);
                                    }else{
                                        Intent intent1 = new Intent(OfflineVideoManagerActivity.this,KnowledgeDownloadingActivity.class);
                                        intent1.putExtra("functionName", bean.getFunctionPointEName());
                                        intent1.putExtra("objectID", -1);
                                        intent1.putExtra("name",bean.getFunctionPointName());
                                        intent1.putExtra("per", 0);
                                        intent1.putExtra("level",level);
                                        startActivity(intent1);
                                    }
                                }
                            }
                        }
                    }else{
                        // With a type count of 1 or less, the whole levels string is parsed as one
                        // number and routed by the same below-2 rule. An empty string launches
                        // nothing.
                        String str = bean.getLevels();
                        if(!StringUtils.isEmpty(str)){
                            int level = Integer.parseInt(str);
                            if(level<2){
                                Intent intent1 = new Intent(OfflineVideoManagerActivity.this,ErrorNextVideoActivity.class);
                                intent1.putExtra("functionName", bean.getFunctionPointEName());
                                intent1.putExtra("objectID", -1);
                                intent1.putExtra("per", 0);
                                intent1.putExtra("name",bean.getFunctionPointName());
                                intent1.putExtra("level",level);
                                startActivity(intent1);
                            }else{
                                Intent intent1 = new Intent(OfflineVideoManagerActivity.this,KnowledgeDownloadingActivity.class);
                                intent1.putExtra("functionName", bean.getFunctionPointEName());
                                intent1.putExtra("objectID", -1);
                                intent1.putExtra("name",bean.getFunctionPointName());
                                intent1.putExtra("per", 0);
                                intent1.putExtra("level",level);
                                startActivity(intent1);
                            }
                        }
                    }

                }
            }
        });
    }

    // 加载项目
    @SuppressWarnings("unchecked")
    private List<? extends OfflineListBean> loadBeans() {
        List<OfflineListBean> listBeans = new ArrayList<OfflineListBean>();
        // The helper returns one map per category for this gnd, keyed by column names such as
        // "type", "nums" and "level".
        List<Map<String, Object>> menuItems = mVideoDbHelper.getMenuItems(gnd);

        if (menuItems != null && menuItems.size() > 0) {
            for (int i = 0; i < menuItems.size(); i++) {
                Map<String, Object> map = menuItems.get(i);
                int type = (Integer) map.get("type");
                int nums = (Integer) map.get("nums");
                // Only rows where both type and nums are positive become list items. For example,
                // a row with type 2 and nums 0 is dropped.
                if(type>0 && nums>0){
                    String eName = (String) map.get("functionEName");
                    String name = (String) map.get("functionName");
                    String levels = (String) map.get("level");
                    int imgid = (Integer) map.get("imgID");

                    int isVIP = (Integer) map.get("isVIP");
                    // The arguments follow the bean constructor's order: image id, count, English
                    // name, name, type, levels, then VIP flag.
                    listBeans.add(new OfflineListBean(imgid,nums,eName,name,type,levels,isVIP));
                }
            }
        }
        return listBeans;
    }

    private class VideoBeanAdapter extends BaseAdapter {
        private List<OfflineListBean> beans;
        private Context context;
        private int resource;
        /**
         * A single holder field is overwritten on each getView call, so it only refers to the row
         * currently being bound.
         */
        private VideoHolder vh;

        public VideoBeanAdapter(List<OfflineListBean> lbs, Context paramContext,
                                int paramInt) {
            this.beans = lbs;
            this.context = paramContext;
            this.resource = paramInt;
        }

        @Override
        public int getCount() {
            if (beans != null) {
                return beans.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (beans != null) {
                return beans.get(position);
            }
            return null;

        }

        @Override
        public long getItemId(int position) {
            // The id is the position, matching how the click handler indexes lbs.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final OfflineListBean item = beans.get(position);
            // A new row stores its holder as the view tag, and a recycled row reads the holder
            // back from its tag.
            vh = null;
            if (convertView == null) {
                vh = new VideoHolder();
                convertView = LayoutInflater.from(context).inflate(resource, null);
                convertView.setTag(vh);
            } else {
                vh = (VideoHolder) convertView.getTag();
            }

            // The child views are looked up again on every call, including for recycled rows.
            vh.imageView =  convertView.findViewById(R.id.downloaded_image_);
            vh.titleText =  convertView.findViewById(R.id.function_tv);
            vh.countText =  convertView.findViewById(R.id.text_sp_xiaz);

            vh.imageView.setImageResource(item.getImgId());
            vh.titleText.setText(item.getFunctionPointName());
            // The count text is the item's nums followed by a fixed suffix, for example 5 becomes
            // "5个视频".
            vh.countText.setText(item.getNums()+"个视频");

            return convertView;
        }

        private class VideoHolder {
            private ImageView imageView;
            private TextView titleText, countText;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(netBroadCastReceiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action of Back is intercepted. Returning true consumes it, so the
        // screen finishes only when the user confirms. Other keys and actions go to the default
        // handling.
        if(KeyEvent.ACTION_DOWN == event.getAction()){
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    // 弹出是否退出框
                    new CustomAlertDialog(this).build().setTitle(getString(R.string.app_tip))
                            .setMessage("您将退出考试宝典？")
                            .setPositiveButton(getResources().getString(R.string.sure),new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    finish();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
