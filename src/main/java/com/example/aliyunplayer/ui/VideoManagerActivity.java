/*
 * Summarises locally cached videos for one object id: a storage gauge refreshed every second, a
 * count of downloads still in progress, and a list of menu sections that have cached videos.
 * onCreate only reads the intent extras and opens the database. Each onResume rebuilds the page
 * through refreshPage, which starts a new Timer, looks up the views, recounts downloads, filters
 * the menu and installs a fresh adapter; onPause cancels that Timer. Menu sections come from JSON
 * passed in the intent and are kept only where the database reports a positive video count.
 * Tapping a section opens one of two detail screens depending on its level, and the downloading
 * row opens the download screen.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.example.Bean.DataList;
import com.example.Bean.JumpBean;
import com.example.Bean.MenuListBean;
import com.example.Views.MyBaseListView;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.video.util.StorageUtils;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.db.table.DbModel;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 视频管理
 */
public class VideoManagerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced on every refreshPage and cancelled in onPause, so onPause relies on onResume having
     * run first.
     */
    private Timer refreshTimer;
    private TextView titleViewA, titleViewB, titleViewC, storageText, downloadingText;
    private MyBaseListView listView;
    private RelativeLayout finishLayout, emptyLayout;
    private ProgressBar availableProgress;
    private VideoListAdapter adapter;
    private LinearLayout downloadingLayout, downloadedLayout, downloadingButton;
    private VideoDatabaseHelper database;
    private String menuDataJson;
    /**
     * objectId comes from the "data" extra and defaults to 0; type starts at 0 and nothing in this
     * class changes it.
     */
    private int objectId, reservedS, reservedR, reservedQ, type=0;
    private JumpBean jumpBean;

    /**
     * The adapter holds this same list, so refreshPage clears and refills it in place.
     */
    private List<MenuListBean> menuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_manager);
        Intent intent = getIntent();
        // Both extras are read once, and every resume reuses them.
        objectId = intent.getIntExtra("data", 0);
        menuDataJson = intent.getStringExtra("dataArr");
        LogUtils.e("data::前端跳转：：" + objectId);
        database = new VideoDatabaseHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshTimer.cancel();
    }

    private void refreshPage() {
        refreshTimer = new Timer();
        // The first run fires at once and then every 1000 ms on the Timer thread, which posts the
        // work to the UI thread. Because refreshPage itself runs on the UI thread, the posted work
        // cannot start before the view lookups below have assigned storageText and
        // availableProgress.
        refreshTimer.schedule(new TimerTask() {
            @Override public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String availableSpace = StorageUtils.getAvailableSpace(VideoManagerActivity.this);
                        String totalSpace = StorageUtils.getTotalSpace(VideoManagerActivity.this);
                        //定时更新状态信息
                        StorageUtils.updateStorageInfo(VideoManagerActivity.this);
                        // Only strings containing "MB" or "GB" are parsed; anything else leaves
                        // the text and gauge unchanged for this tick.
                        if (null != availableSpace && availableSpace.length() > 0
                                && (availableSpace.contains("MB") || availableSpace.contains("GB"))){
                            // The last two characters are split off as the unit: "85.5MB" gives
                            // "85.5" and "MB". Since 85.5 is below 100, the low-space toast shows,
                            // and it repeats on every tick while space stays under 100 MB.
                            String substring = availableSpace.substring(0, availableSpace.length() - 2);
                            String danwei = availableSpace.substring(availableSpace.length() - 2, availableSpace.length());
                            if (danwei.equals("MB") && Double.valueOf(substring)<100){
                                ToastUtils.showShort("您的手机内存已不足100M，无法继续缓存视频");
                            }
                            storageText.setText("手机存储:总空间"+totalSpace+"/剩余"+availableSpace);
                            // The used ratio is scaled and truncated for the progress bar; a ratio
                            // of 0.734 gives 73.
                            int ratio = (int) (StorageUtils.getUsedRatio(VideoManagerActivity.this) * 100);
                            availableProgress.setProgress(ratio);
                        }

                    }
                });
            }
        }, 0, 1000);


        finishLayout = (RelativeLayout) findViewById(R.id.finish);
        downloadingText =  (TextView) findViewById(R.id.text_downloading);
        downloadingLayout = (LinearLayout) findViewById(R.id.downloading_layout);
        downloadedLayout = (LinearLayout) findViewById(R.id.downloaded_layout);
        storageText = (TextView) findViewById(R.id.neicuntv);
        listView = (MyBaseListView) findViewById(R.id.listViews);
        finishLayout.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);
        downloadingButton = (LinearLayout) findViewById(R.id.downloading);
        availableProgress = (ProgressBar) findViewById(R.id.aviable_pro);
        downloadingButton.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);
        menuList.clear();
        menuList.addAll(loadMenuList());
        // Starts from the number of in-progress rows for this object and subtracts each one whose
        // vid already appears in the downloaded vid string. With 3 rows of which 1 is found, the
        // row reads "2个视频".
        int downloadingVidNums = 0;
        List<DbModel> downloadingVids = database.queryDownloadingVids(objectId);
        downloadingVidNums = downloadingVids == null ? 0 : downloadingVids.size();//正在下载
        String downloadedVids = DownloadedActivity.getDownloadedVids(this); //已经下载
        if (downloadingVids != null && downloadingVids.size() > 0) {
            for (int i = 0; i < downloadingVids.size(); i++) {
                if (downloadedVids.contains(downloadingVids.get(i).getString("vid")))
                    downloadingVidNums--;
            }
        }

        // With no pending downloads and no menu sections, the empty view replaces everything and
        // the timer stops, so storage is no longer polled; onPause then cancels it again.
        if (downloadingVidNums <= 0 && (menuList == null || menuList.size() <= 0)) {
            refreshTimer.cancel();
            emptyLayout.setVisibility(View.VISIBLE);
            storageText.setVisibility(View.GONE);
            availableProgress.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.GONE);
        } else {
            if (downloadingVidNums > 0){
                downloadingText.setText(downloadingVidNums + "个视频");
                downloadingLayout.setVisibility(View.VISIBLE);
            }else
                downloadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            if (menuList != null && menuList.size() > 0) {
                downloadedLayout.setVisibility(View.VISIBLE);
            } else {
                downloadedLayout.setVisibility(View.GONE);
            }
            storageText.setVisibility(View.VISIBLE);
            availableProgress.setVisibility(View.VISIBLE);
        }

        // A new adapter and click listener are installed on every resume, built over the refreshed
        // menuList.
        adapter = new VideoListAdapter(menuList, this, R.layout.worpcontent_list_item_downing_video);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Levels come from getLevelCount in loadMenuList. Below 2 opens
                // ErrorNextVideoActivity with type; 2 or more opens KnowledgeDownloadingActivity,
                // which gets no type extra.
                if (menuList.get(position).getLevelNum()<2){
                    Intent intent = new Intent(VideoManagerActivity.this, ErrorNextVideoActivity.class);
                    intent.putExtra("functionName", menuList.get(position).getFunctionPointEName());
                    intent.putExtra("objectID",objectId);
                    intent.putExtra("per",0);
                    intent.putExtra("type", type);
                    intent.putExtra("name", menuList.get(position).getFunctionPointName());
                    intent.putExtra("level", menuList.get(position).getLevelNum());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(VideoManagerActivity.this, KnowledgeDownloadingActivity.class);
                    intent.putExtra("functionName", menuList.get(position).getFunctionPointEName());
                    intent.putExtra("objectID",objectId);
                    intent.putExtra("name", menuList.get(position).getFunctionPointName());
                    intent.putExtra("per",0);
                    intent.putExtra("level", menuList.get(position).getLevelNum());
                    startActivity(intent);
                }
            }
        });

    }

    //解析菜单信息，只保留本地数据库中有视频的菜单
    private List<MenuListBean> loadMenuList() {
        // Returns an empty list when the JSON parses to null (as Gson does for a null string),
        // when the status is not 200, or when there is no data.
        List<MenuListBean> displayList = new ArrayList<>();
        Gson jsonParser = new Gson();
        LogUtils.e("initdata---onresume:" + menuDataJson);
        DataList dataList = jsonParser.fromJson(menuDataJson, DataList.class);
        if (null != dataList) {
            int status = dataList.getStatus();
            List<MenuListBean> menuBeanList = dataList.getData();
            if (status == 200 && null != menuBeanList && menuBeanList.size() > 0) {
                for (int i = 0; i < menuBeanList.size(); i++) {
                    MenuListBean bean = menuBeanList.get(i);
                    String functionPointEName = bean.getFunctionPointEName();
                    // Asks the database for this section's video count and level; the map's "nums"
                    // and "level" values are cast to int, so they must be Integers.
                    Map<String, Object> quearyChapterMap = database.getLevelCount(objectId, functionPointEName);
                    if (null != quearyChapterMap && quearyChapterMap.size() > 0) {
                        int totalNums = (int) quearyChapterMap.get("nums");
                        // Sections with no cached videos are dropped; kept ones carry the count
                        // shown in the row and the level used to route clicks.
                        if (totalNums > 0) {
                            bean.setLevelNum((int) quearyChapterMap.get("level"));
                            bean.setNums(totalNums);
                            displayList.add(bean);
                        }
                    }
                }
            }
        }
        return displayList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;

            case R.id.downloading:
                Intent intent = new Intent(VideoManagerActivity.this, DownloadedActivity.class);
                // Opens the download screen with type 2 and the same object id.
                intent.putExtra("type",2);
                intent.putExtra("objectID", objectId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Lists the filtered menu sections, sharing menuList with the activity rather than copying it.
     */
    private class VideoListAdapter extends BaseAdapter {
        private List<MenuListBean> items;
        private Context context;
        private int layoutResId;
        /**
         * A single holder field is reused across getView calls and only refers to the row being
         * bound.
         */
        private VideoListViewHolder holder;

        public VideoListAdapter(List<MenuListBean> items, Context context, int layoutResId) {
            this.items = items;
            this.context = context;
            this.layoutResId = layoutResId;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuListBean bean = items.get(position);
            holder = null;
            if (convertView == null) {
                holder = new VideoListViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutResId, null);
                convertView.setTag(holder);
            } else {
                holder = (VideoListViewHolder) convertView.getTag();
            }

            // Child views are looked up on every call, even for recycled rows whose holder is
            // already tagged.
            holder.imageView = (ImageView) convertView.findViewById(R.id.downloaded_image_);
            holder.titleText = (TextView) convertView.findViewById(R.id.function_tv);
            holder.countText = (TextView) convertView.findViewById(R.id.text_sp_xiaz);

            // Images load through xUtils at 100 by 60 dp, cropped and stretched to fit, with
            // img_down shown while loading and on failure, and cached in memory.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setSize(org.xutils.common.util.DensityUtil.dip2px(100f), org.xutils.common.util.DensityUtil.dip2px(60f))
                    .setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setLoadingDrawableId(R.drawable.img_down)
                    .setFailureDrawableId(R.drawable.img_down)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(holder.imageView, bean.getImgUrl(), imageOptions);
            holder.titleText.setText(bean.getFunctionPointName());
            holder.countText.setText(bean.getNums() + "个视频");

            return convertView;
        }

        private class VideoListViewHolder {
            private ImageView imageView;
            private TextView titleText;
            private TextView countText;
        }
    }
}
