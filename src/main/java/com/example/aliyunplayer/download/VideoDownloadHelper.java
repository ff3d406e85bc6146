/*
 * Parses a JSON array of videos that already carry their play credential, and queues each one, in
 * array order, on a single DownloadHelper.
 */
package com.example.aliyunplayer.download;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.example.MyApplication;
import com.example.aliyunplayer.DownloadHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量缓存视频：json 为视频信息数组，每项带播放凭证 playAuth
 */
public class VideoDownloadHelper {

    public static void download(String json, MyApplication app, Activity activity) {
        try {
            JSONArray videos = new JSONArray(json);
            // Fetched once before the loop and shared by every entry.
            DownloadHelper helper = DownloadHelper.initInstance(activity);
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                // Only vid and playAuth are required. Text fields default to "", and likeNum,
                // starNum and appID default to 0, so a missing appID does not stop this batch. A
                // failed entry ends the loop, with earlier entries already queued.
                helper.downloadVideo(video.getString("vid"), video.getString("playAuth"), video.optString("title"),
                        video.optString("videoCode"), video.optString("functionName"), video.optString("oneBook"),
                        video.optString("nextBook"), video.optString("lastBook"), video.optInt("likeNum"),
                        video.optInt("starNum"), video.optInt("appID"));
            }
        } catch (JSONException e) {
            LogUtils.e("批量下载信息解析失败：" + e);
        }
    }
}
