/*
 * Parses a JSON array of video descriptions and passes each entry, in order, to
 * SingleVideoDownloader to start its cloud download.
 */
package com.example.aliyunplayer.download;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.example.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 批量缓存视频：json 为视频信息数组，每项同 SingleVideoDownloader
 */
public class NewVideoDownloadHelper {

    public static void download(String json, MyApplication app, Activity activity) {
        try {
            JSONArray videos = new JSONArray(json);
            for (int i = 0; i < videos.length(); i++) {
                // A bad entry throws out of the loop. Entries before it have already started, the
                // rest are skipped, and only the error is logged.
                SingleVideoDownloader.download(videos.getJSONObject(i), activity);
            }
        } catch (JSONException e) {
            LogUtils.e("批量下载信息解析失败：" + e);
        }
    }
}
