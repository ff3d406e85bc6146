/*
 * Asks the video API for the play credential of one video id with a blocking POST, and returns the
 * playAuth field of the reply parsed by Gson.
 */
package com.example.aliyunplayer.auth;

import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.httpbean.AuthorPlayBean;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取视频的播放凭证
 */
public class PlayAuthHelper {

    /**
     * 同步请求 vid 的 playAuth，在下载 SDK 刷新凭证的回调里调用；失败时返回 null
     */
    public static String getPlayAuth(String vid) {
        RequestParams params = new RequestParams("https://video-api.example/api/cacheVideo/singVideoUrl");
        params.addParameter("videoId", vid);
        try {
            // postSync blocks the calling thread until the reply arrives, so this must not run on
            // the main thread.
            String result = x.http().postSync(params, String.class);
            AuthorPlayBean authorPlayBean = new Gson().fromJson(result, AuthorPlayBean.class);
            if (authorPlayBean == null || authorPlayBean.getData() == null) {
                return null;
            }
            return authorPlayBean.getData().getPlayAuth();
        } catch (Throwable e) {
            LogUtils.e("获取playAuth失败：" + e);
            return null;
        }
    }
}
