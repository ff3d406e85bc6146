/*
 * Shows Aliyun download tasks in a ListView, one row per media entry, and turns row buttons into
 * calls on the download manager and the local video database. Entries arrive through addItem or
 * addItems, which skip any entry already held with the same format, quality, vid and encryption
 * flag. updateMedia copies path, progress and status from a manager event onto the held entry.
 * Each getView has a recycled row holder redraw the cover, title, size text, progress and status,
 * and set listeners that capture that row's entry. Removing the last row, by either the start or
 * the remove path, finishes the hosting screen, so the context passed in must be an Activity.
 */
package com.example.aliyunplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.example.Bean.httpbean.AuthorPlayBean;
import com.example.ads.http.HttpCallback;
import com.example.ads.http.HttpUtils;
import com.example.aliyunplayer.download.entity.DownloadEntity;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.yingsoft.ksbao.jianzhu.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
    private final static String TAG = DownloadAdapter.class.getSimpleName();
    /**
     * Singleton taken from the application context, so the manager is not tied to this screen; the
     * stop and remove buttons use it.
     */
    private final AliyunDownloadManager downloadManager;
    /**
     * Backing list for getCount, getItem and getView; getMediaList returns this same list object,
     * so changes made through that reference show up here.
     */
    private List<AliyunDownloadMediaInfo> mediaList = new ArrayList<>();
    private Context context;

    public DownloadAdapter(Context context) {
        this.context = context;
        downloadManager = AliyunDownloadManager.getInstance(this.context.getApplicationContext());
    }

    /**
     * Adds and refreshes only when containsMedia finds no match; a duplicate is ignored and causes
     * no redraw.
     */
    public void addItem(AliyunDownloadMediaInfo mediaInfo) {
        if (!containsMedia(mediaInfo)) {
            mediaList.add(mediaInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Duplicates inside the passed list are also dropped, because each add is visible to the next
     * containsMedia check; the view is refreshed once at the end, even when nothing was added.
     */
    public void addItems(List<AliyunDownloadMediaInfo> mediaInfos) {
        for (AliyunDownloadMediaInfo mediaInfo : mediaInfos) {
            if (!containsMedia(mediaInfo)) {
                mediaList.add(mediaInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 检查mediaList是否已经有这条数据
     */
    private boolean containsMedia(AliyunDownloadMediaInfo mediaInfo) {
        // Linear scan over the whole list; the entry being checked needs non-null format, quality
        // and vid, since equals is called on them.
        for (AliyunDownloadMediaInfo info : mediaList) {
            if (mediaInfo.getFormat().equals(info.getFormat()) &&
                    mediaInfo.getQuality().equals(info.getQuality()) &&
                    mediaInfo.getVid().equals(info.getVid())
                    && mediaInfo.isEncripted() == info.isEncripted()
                    ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent; the holder built here caches the row's child views so that
            // recycled rows skip the lookups.
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.adapter_item_download, null);
            viewHolder = new DownloadViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadViewHolder) convertView.getTag();
        }
        viewHolder.bind(mediaList.get(position));
        // 每一项的id为基础id加上位置
        convertView.setId(position + R.id.download_item);
        return convertView;
    }


    public List<AliyunDownloadMediaInfo> getMediaList() {
        return mediaList;
    }

    /**
     * 更新AliyunDownloadMediaInfo的状态
     */
    public void updateMedia(AliyunDownloadMediaInfo mediaInfo) {
        AliyunDownloadMediaInfo tempMedia = null;
        // Matches on vid, quality and format only, without the encryption flag that containsMedia
        // also compares; the first match wins.
        for (AliyunDownloadMediaInfo info : mediaList) {
            if (info.getVid().equals(mediaInfo.getVid())
                    && info.getQuality().equals(mediaInfo.getQuality())
                    && info.getFormat().equals(mediaInfo.getFormat())) {
                tempMedia = info;
                break;
            }
        }
        if (tempMedia != null) {
            tempMedia.setSavePath(mediaInfo.getSavePath());
            tempMedia.setProgress(mediaInfo.getProgress());
            tempMedia.setStatus(mediaInfo.getStatus());
            // A Complete status drops the entry from the list right after its fields are copied.
            if (mediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                mediaList.remove(tempMedia);
            }
        }
    }

    /**
     * Caches one row's child views, found once per inflated row, and rebinds them for whichever
     * entry the row currently shows.
     */
    private class DownloadViewHolder {

        private ImageView coverImage;
        private TextView titleText;
        private TextView dataText;
        private TextView statusText;
        private ProgressBar progressBar;
        private Button startButton;
        private Button stopButton;
        private Button removeButton;

        public DownloadViewHolder(View convertView) {
            coverImage = (ImageView) convertView.findViewById(R.id.cover);
            titleText = (TextView) convertView.findViewById(R.id.title);
            dataText = (TextView) convertView.findViewById(R.id.data);
            statusText = (TextView) convertView.findViewById(R.id.status);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            startButton = (Button) convertView.findViewById(R.id.start);
            stopButton = (Button) convertView.findViewById(R.id.stop);
            removeButton = (Button) convertView.findViewById(R.id.remove);
        }

        /**
         * Runs on every getView, so the listeners are replaced each time and always refer to the
         * entry the row now shows.
         */
        public void bind(final AliyunDownloadMediaInfo mediaInfo) {
            String coverUrl = mediaInfo.getCoverUrl();
            if (!TextUtils.isEmpty(coverUrl)) {
                Picasso.with(context).load(coverUrl).placeholder(R.drawable.img_down).error(R.drawable.img_down).into(coverImage);
            } else {
                Picasso.with(context).load(R.drawable.img_down).placeholder(R.drawable.img_down).error(R.drawable.img_down).into(coverImage);
            }
            titleText.setText(mediaInfo.getTitle());
            int mSize = mediaInfo.getSizeStr().length();
            LogUtils.e("progress = " + mediaInfo.getProgress() + "--DownloadAdapter-错误--" + mediaInfo.getSize());
            LogUtils.e("-------大小：："+mediaInfo.getTitle()+"----"+mediaInfo.getSizeStr());
            // Downloaded amount is the size scaled by the percent progress, then divided by 1024.
            // For example, size 52428800 at progress 50 gives 26214400 / 1024 = 25600. That is at
            // least 1024, so it becomes 25600 / 1024 = 25, shown as "25M"; a result below 1024
            // gets a "K" suffix instead.
            int progress = (int) (mediaInfo.getSize() / 100 * mediaInfo.getProgress() / 1024f);
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(1); // 设置保留小数位，1位
            String downloadProgressStr = null;
            if (progress < 1024) {
                downloadProgressStr = format.format(progress) + "K";
            } else {
                float downloadProgress = progress / 1024f;
                downloadProgressStr = format.format(downloadProgress) + "M";
            }



            // A size string longer than three characters is shortened to its leading number plus
            // one unit letter. For "25.31MB" the first three characters "25." end with a dot, so
            // four are kept ("25.3"), and the second-to-last character "M" is appended, giving
            // "25.3M"; "128.50MB" gives "128M". Strings of three characters or fewer are shown
            // unchanged.
            if (mSize>3){
                String substring = mediaInfo.getSizeStr().substring(0, 3);
                if (substring.endsWith(".")){
                    substring = mediaInfo.getSizeStr().substring(0, 4);
                }
                String unit = mediaInfo.getSizeStr().substring(mSize-2, mSize-1);
                LogUtils.e("-------大小：："+mediaInfo.getTitle()+"----substring----"+substring+"-------------unit-------"+unit);
                dataText.setText(downloadProgressStr + "/" + substring+unit);
            }else {
                dataText.setText(downloadProgressStr + "/" + mediaInfo.getSizeStr());
            }


            progressBar.setProgress(mediaInfo.getProgress());
            // Fallback text for any status not listed below, which the default branch pairs with a
            // visible start button.
            String statusStr = "暂停";
            // The start and stop buttons are toggled so that one action is offered at a time: stop
            // while idle, waiting, preparing or downloading; start after an error, a pause or an
            // unlisted status; neither once complete.
            switch (mediaInfo.getStatus()) {
                case Idle:
                    statusStr = "空闲";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                case Error:
                    statusStr = "错误";
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    break;
                case Complete:
                    statusStr = "完成";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    break;
                case Stop:
                    statusStr = "已暂停";
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    break;
                case Start:
                    statusStr = "下载中";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                case Wait:
                    statusStr = "等待中";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                case Prepare:
                    statusStr = "准备";
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    break;

            }

            statusText.setText(statusStr);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("点击开始");
                    // For a completed entry, the start action records the download in the database
                    // instead of restarting it.
                    if (mediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                        //下载完的对象，点击开始 存入数据库，并删除列表
                        Toast.makeText(context.getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                        mediaList.remove(mediaInfo);
                        notifyDataSetChanged();

                        // Saves the entry, then sets isSave to 1 in aliInfoNew for rows whose vid
                        // matches.
                        DownloadEntity entity = new DownloadEntity(mediaInfo);
                        VideoDatabaseHelper helper = new VideoDatabaseHelper(context);
                        helper.saveDownloadEntity(entity);
                        helper.updateIntField("aliInfoNew", "isSave", 1,"vid",mediaInfo.getVid());

                        // The cast requires the adapter's context to be an Activity; the screen
                        // closes once nothing is left to show.
                        if (getCount() == 0) {
                            ((Activity) DownloadAdapter.this.context).finish();
                        }
                        return;
                    }
                    AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                    builder.setVid(mediaInfo.getVid());
                    Map<String, String> map = new HashMap<>();
                    map.put("videoId", mediaInfo.getVid());
                    // Asks the server for a play auth for this vid; the answer arrives in the
                    // callback below, after onClick has returned.
                    HttpUtils.request("https://video.example/api/cacheVideo/singVideoUrl",
                            map, new HttpCallback() {
                                @Override
                                public void onSuccess(Object t) {
                                    handleAuthResponse((String) t);
                                }

                                public void handleAuthResponse(String t) {
                                    super.onSuccess(t);
                                    Gson jsonParser = new Gson();
                                    LogUtils.e("下载playouth----");
                                    AuthorPlayBean authBean = jsonParser.fromJson(t, AuthorPlayBean.class);
                                    String playAuth = authBean.getData().getPlayAuth();
                                    LogUtils.e("下载playouth----");
                                    // The auth is built from the vid, the server's play auth and a
                                    // fixed "FD" quality, and the manager prepares the download
                                    // from it.
                                    AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                                    builder.setVid(mediaInfo.getVid());
                                    builder.setPlayAuth(playAuth);
                                    builder.setQuality("FD");
                                    AliyunPlayAuth auth = builder.build();
                                    AliyunDataSource.AliyunDataSourceBuilder dataBuilder = new AliyunDataSource.AliyunDataSourceBuilder(context);
                                    dataBuilder.setVideoId(mediaInfo.getVid());
                                    AliyunDownloadManager.getInstance(context).prepareDownloadMedia(auth);
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                    LogUtils.e("下载---" + ex.toString());
                                }
                            });
                }
            });

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("点击停止");
                    // Stops the task through the shared manager; the adapter's list is not changed
                    // here.
                    downloadManager.stopDownloadMedia(mediaInfo); // 暂停下载
                }
            });

            // 删除下载项
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行删除数据库 下载关联视频
                    new VideoDatabaseHelper(context).deleteDownloadByVid(mediaInfo.getVid());
                    // Database rows for this vid are deleted first, then the manager drops the
                    // task and the list drops the entry. List.remove(Object) relies on the entry's
                    // equals to find it.
                    downloadManager.removeDownloadMedia(mediaInfo); // 删除下载项
                    mediaList.remove(mediaInfo); // 删除在列表中的下载项
                    //刷新adapter
                    notifyDataSetChanged();
                    //列表为空时关闭此页面
                    if (getCount() == 0) {
                        ((Activity) DownloadAdapter.this.context).finish();
                    }
                }
            });
        }

    }
}
