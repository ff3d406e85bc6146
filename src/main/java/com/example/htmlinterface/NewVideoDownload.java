/*
 * Connects a web page to native video downloads through methods exposed with @JavascriptInterface,
 * each taking a JSON or raw string from the page. jumpDownLoadManager posts a request and passes a
 * successful reply to the Handler given at construction. sendVideoListNew parses the page's filter
 * and returns getVideoList's "*"-joined result synchronously. The two save methods keep the page's
 * raw strings in static fields, so the strings outlive this object and any later call overwrites
 * them; moreVideoDownloadInfo also opens the download page, which can read videoJson through the
 * static getter.
 */
package com.example.htmlinterface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.Activity.MainActivity;
import com.example.AppConfig;
import com.example.ads.ActivityHelper;
import com.example.ads.http.HttpUtils;
import com.example.aliyunplayer.database.VideoDatabaseHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class NewVideoDownload {

    /**
     * Raw string from the last batchDownloadVideoInfo call, shared by every instance and null
     * until that method first runs.
     */
    private static String videoSingleJson;

    public static String getVideoSingleJson() {
        return videoSingleJson;
    }

    public static void setVideoSingleJson(String videoSingleJson) {
        NewVideoDownload.videoSingleJson = videoSingleJson;
    }

    public static String getVideoJson() {
        return videoJson;
    }

    public static void setVideoJson(String videoJson) {
        NewVideoDownload.videoJson = videoJson;
    }

    /**
     * Raw string from the last moreVideoDownloadInfo call; it is assigned before
     * launchDownloadPage is called.
     */
    private static String videoJson;
    private Activity context;
    private Handler handler;


    /**
     * The Activity is used to launch the download page and to open the video database, and the
     * Handler receives the reply from jumpDownLoadManager.
     */
    public NewVideoDownload(Activity context,Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void jumpDownLoadManager(String data) {
        LogUtils.e("data111跳转界面:" + data);
        try {
            // A missing key or an appID that can't be read as an int throws JSONException here,
            // which is only printed, so no request is sent.
            JSONObject jsonObject = new JSONObject(data);
            int appID = jsonObject.getInt("appID");
            String hasArr = jsonObject.getString("hasArr");
            String appEName = jsonObject.getString("appEName");
            String guid = jsonObject.getString("guid");
            String url = "https://video.example/api/batch/functionPointName";

            Map<String, String> urlMap = new HashMap<>();
            // hasArr is forwarded unchanged as functionPointEName, together with appEName and
            // guid.
            urlMap.put("functionPointEName", hasArr);
            urlMap.put("appEName", appEName);
            urlMap.put("guid", guid);
            HttpUtils.request(url, urlMap, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e("请求功能点名称---" + result);
                    try {
                        // Only a status of 200 produces a message; other statuses, unparsable
                        // replies and request errors reach no callback on the page.
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // The Handler receives what 11924 with the whole reply under "data"
                            // and the appID captured from the outer parse.
                            Message msg = new Message();
                            msg.what = 11924;
                            Bundle b = new Bundle();
                            b.putString("data", result);
                            b.putInt("appID", appID);
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //返回本地已下载的视频列表

    @JavascriptInterface
    public String sendVideoListNew(String data) {
        LogUtils.e("data-----111--传本地视频列表给前端" + data);
        String localVideoList = "";
        try {
            // Any parse failure leaves localVideoList as "", so the page gets an empty list rather
            // than an exception.
            JSONObject jsonObject = new JSONObject(data);
            String gnName = jsonObject.getString("gnName");
            int appID = jsonObject.getInt("appID");
            localVideoList = getVideoList(appID, gnName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localVideoList;
    }

    //保存单个视频的下载信息
    @JavascriptInterface
    public void batchDownloadVideoInfo(String data) {
        LogUtils.e("data----111new单个批量:" + data);
        // The string is only stored here; unlike moreVideoDownloadInfo, no page is opened.
        videoSingleJson = data;
    }

    //保存批量视频的下载信息
    @JavascriptInterface
    public void moreVideoDownloadInfo(String data) {
        LogUtils.e("data----111new批量:" + data);
        videoJson = data;
        ActivityHelper.launchDownloadPage(context, 1224);
    }

    /**
     * Returns the videoCode of each matching local .mp4, each followed by "*". Two matches give
     * "a*b*", and no match gives "". If the save folder is missing, it is created and "" is
     * returned.
     */
    public String getVideoList(int appId, String ename) {
        String path = AppConfig.ROOT_DIR + "/yingsoft/file";
        StringBuffer leeJson = new StringBuffer();
        // The folder under ROOT_DIR is removed on every call, whatever appId or ename is passed.
        MainActivity.deleteDirectory(new File(path));
        // Matching files are listed from the external-storage save folder, not from the ROOT_DIR
        // folder deleted above.
        if (FileUtils.isDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/")) {
            List<File> list = FileUtils.listFilesInDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/");
            if (ObjectUtils.isNotEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    String fileName = list.get(i).getName();
                    // Files with other extensions are skipped before any database lookup.
                    if (fileName.endsWith(".mp4")) {
                        // A new helper is opened for each .mp4 name, and a file counts when
                        // countSavedFilesWithArgs finds a row for that name, appId and ename. For
                        // example, with x.mp4, y.txt and z.mp4 where only z.mp4 matches, the
                        // result is z's code followed by "*".
                        VideoDatabaseHelper db = new VideoDatabaseHelper(context);
                        if (db.countSavedFilesWithArgs(fileName, appId, ename) > 0) {
                            leeJson.append(db.markDownloadedByPath(fileName) + "*");
                        }
                    }
                }
            } else {
                LogUtils.e("本地无视频");
            }
        } else {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/").mkdirs();
        }
        LogUtils.e("leee-------" + leeJson.toString());
        return leeJson.toString();
    }
}
