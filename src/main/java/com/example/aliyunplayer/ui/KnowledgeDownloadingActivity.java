package com.example.aliyunplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.Bean.LastBookBean;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已缓存视频的目录：level 3 依次选一级、二级目录，level 2 选二级目录，level 1 直接列出视频；点视频播放本地文件。
 * objectID 为 -1 时查询全部科目。
 */
public class KnowledgeDownloadingActivity extends AppCompatActivity {

    private VideoDatabaseHelper database;
    private String functionName;
    private int objectID, level;
    //当前选中的一级、二级目录，null 表示还没选
    private String oneBook, nextBook;
    private List<String> names = new ArrayList<>();
    private List<LastBookBean> videos = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RelativeLayout videoEmpty;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_downloading);
        Intent intent = getIntent();
        functionName = intent.getStringExtra("functionName");
        objectID = intent.getIntExtra("objectID", -1);
        level = intent.getIntExtra("level", 1);
        ((TextView) findViewById(R.id.title_tv)).setText(intent.getStringExtra("name"));
        database = new VideoDatabaseHelper(this);
        videoEmpty = (RelativeLayout) findViewById(R.id.video_empty);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        adapter = new ArrayAdapter<>(this, R.layout.knowledge_downloading_item0, R.id.show, names);
        ListView listView = (ListView) findViewById(R.id.downloading_list0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (level >= 3 && oneBook == null) {
                    oneBook = names.get(position);
                } else if (level >= 2 && nextBook == null) {
                    nextBook = names.get(position);
                } else {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(videos.get(position).getVideoSavePath());
                    videoView.start();
                    return;
                }
                loadList();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadList();
    }

    private void loadList() {
        names.clear();
        videos.clear();
        if (level >= 3 && oneBook == null) {
            names.addAll(database.queryOneBookNames(objectID, functionName));
        } else if (level >= 2 && nextBook == null) {
            names.addAll(level >= 3 ? database.queryNextBookNames(objectID, oneBook, functionName)
                    : database.queryNextBookNamesByFunction(objectID, functionName));
        } else {
            if (level >= 3) {
                videos.addAll(database.queryLastBooks(objectID, oneBook, nextBook, functionName));
            } else if (level == 2) {
                videos.addAll(database.queryLastBooksByNext(objectID, nextBook, functionName));
            } else {
                videos.addAll(database.queryLastBooksByFunction(objectID, functionName));
            }
            for (LastBookBean video : videos) {
                names.add(video.getShowBookName());
            }
        }
        adapter.notifyDataSetChanged();
        videoEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    //返回时先关闭播放，再逐级返回上一级目录
    @Override
    public void onBackPressed() {
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        } else if (nextBook != null) {
            nextBook = null;
            loadList();
        } else if (oneBook != null) {
            oneBook = null;
            loadList();
        } else {
            super.onBackPressed();
        }
    }
}
