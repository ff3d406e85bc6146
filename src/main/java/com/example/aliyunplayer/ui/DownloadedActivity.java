/*
 * Lists download tasks and keeps the list in step with the Aliyun download manager. onCreate gets
 * a subject ID from the overridable readObjectId and loads either the manager's tasks or rows
 * rebuilt from the database. It then registers a listener that pushes each changed task into the
 * adapter and redraws. onDestroy removes that listener.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.example.aliyunplayer.DownloadHelper;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.download.entity.DownloadEntity;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.table.DbModel;

/**
 * 正在下载的视频：科目 objectID 的下载任务（没有 objectID 时为下载器中的全部任务），可开始、暂停、删除
 */
public class DownloadedActivity extends AppCompatActivity {

    private DownloadAdapter adapter;
    private AliyunDownloadManager downloadManager;

    /**
     * Start, progress, stop, completion, error and wait all go through refresh; the other two
     * callbacks change nothing on screen.
     */
    private AliyunDownloadInfoListener infoListener = new AliyunDownloadInfoListener() {
        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> list) {
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo mediaInfo) {
            refresh(mediaInfo);
        }

        @Override
        public void onProgress(AliyunDownloadMediaInfo mediaInfo, int percent) {
            refresh(mediaInfo);
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo mediaInfo) {
            refresh(mediaInfo);
        }

        @Override
        public void onCompletion(AliyunDownloadMediaInfo mediaInfo) {
            refresh(mediaInfo);
        }

        @Override
        public void onError(AliyunDownloadMediaInfo mediaInfo, int code, String msg, String requestId) {
            refresh(mediaInfo);
        }

        @Override
        public void onWait(AliyunDownloadMediaInfo mediaInfo) {
            refresh(mediaInfo);
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo mediaInfo, int index) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        DownloadHelper.initInstance(this);
        downloadManager = AliyunDownloadManager.getInstance(this);
        adapter = new DownloadAdapter(this);
        ((ListView) findViewById(R.id.download_list)).setAdapter(adapter);
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Items are loaded before the listener is registered, so updates only ever reach a list
        // that is already filled.
        adapter.addItems(loadMedias(readObjectId()));
        // The empty view is set only here; refresh does not show or hide it again.
        findViewById(R.id.video_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        downloadManager.addDownloadInfoListener(infoListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the shared manager would keep calling refresh on a destroyed activity and
        // keep it reachable through the anonymous listener.
        downloadManager.removeDownloadInfoListener(infoListener);
    }

    /**
     * Subclasses override this. -1, which is also the result when the extra is missing, means no
     * subject filter.
     */
    protected int readObjectId() {
        return getIntent().getIntExtra("objectID", -1);
    }

    private void refresh(AliyunDownloadMediaInfo mediaInfo) {
        adapter.updateMedia(mediaInfo);
        adapter.notifyDataSetChanged();
    }

    private List<AliyunDownloadMediaInfo> loadMedias(int objectId) {
        if (objectId == -1) {
            return downloadManager.getDownloadingMedias();
        }
        List<AliyunDownloadMediaInfo> medias = new ArrayList<>();
        for (DbModel item : new VideoDatabaseHelper(this).queryDownloadingRecords(objectId)) {
            // Missing numeric columns read as 0, so a row without a status is rebuilt as Idle,
            // index 0.
            medias.add(DownloadEntity.toMediaInfo(item.getString("vid"), item.getString("quality"), item.getInt("progress", 0),
                    item.getString("savePath"), item.getString("title"), item.getString("coverUrl"), item.getLong("duration", 0),
                    item.getInt("status", 0), item.getInt("size", 0), item.getString("format"),
                    item.getInt("downloadIndex", 0), item.getInt("isEncripted", 0)));
        }
        return medias;
    }

    /**
     * 已下载完成的视频 vid，每个后面跟 "*"，如 "vid1*vid2*"
     */
    @SuppressWarnings("unchecked")
    public static String getDownloadedVids(Context context) {
        StringBuffer vids = new StringBuffer();
        // listVideoInfos returns an untyped list that is cast here. A null result gives an empty
        // string.
        List<AliVideoRecord> records = (List<AliVideoRecord>) new VideoDatabaseHelper(context).listVideoInfos(0);
        if (records != null) {
            for (AliVideoRecord record : records) {
                if (record.getIsSave() == 1) {
                    vids.append(record.getVid()).append("*");
                }
            }
        }
        return vids.toString();
    }
}
