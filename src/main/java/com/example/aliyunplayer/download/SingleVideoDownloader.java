/*
 * Turns a video description from the page into a cloud download call on DownloadHelper. The
 * description is either one JSON text or one element of a batch array.
 */
package com.example.aliyunplayer.download;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.example.MyApplication;
import com.example.aliyunplayer.DownloadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存页面传来的单个视频
 */
public class SingleVideoDownloader {

    /**
     * @param json 视频信息：vid、title、videoCode、functionName（功能）、oneBook/nextBook/lastBook（一、二、三级目录）、appID（科目）
     */
    public static void startDownload(String json, MyApplication app, Activity activity) {
        try {
            download(new JSONObject(json == null ? "" : json), activity); // 页面未给信息时同样解析失败
        } catch (JSONException e) {
            LogUtils.e("视频下载信息解析失败：" + e);
        }
    }

    static void download(JSONObject video, Activity activity) throws JSONException {
        // vid and appID are required, so a missing one throws JSONException to the caller. The
        // other fields default to an empty string. initInstance(activity) is called once for each
        // video.
        DownloadHelper.initInstance(activity).downloadCloudVideo(video.getString("vid"), video.optString("title"),
                video.optString("videoCode"), video.optString("functionName"), video.optString("oneBook"),
                video.optString("nextBook"), video.optString("lastBook"), video.getInt("appID"));
    }
}
