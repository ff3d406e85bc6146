/*
 * Reuses the download list screen, but reads the subject ID from the appID in the JSON "data"
 * extra.
 */
package com.example.aliyunplayer.ui;

import com.example.Bean.JumpBean;
import com.google.gson.Gson;

/**
 * 缓存管理：页面传来的 data（appID、hasArr、appEName、guid）中 appID 科目的下载任务
 */
public class DownloadManagerActivity extends DownloadedActivity {

    @Override
    protected int readObjectId() {
        JumpBean jumpBean = new Gson().fromJson(getIntent().getStringExtra("data"), JumpBean.class);
        // A missing extra parses to null, which gives -1, so every task is shown.
        return jumpBean == null ? -1 : jumpBean.getAppID();
    }
}
