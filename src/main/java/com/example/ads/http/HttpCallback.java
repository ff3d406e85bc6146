package com.example.ads.http;

import com.blankj.utilcode.util.LogUtils;

/**
 * HttpUtils 的回调：onSuccess(String) 收到原始返回文本，onSuccess(T) 收到转换成 T 的结果
 * （T 为 JSONObject 时转换为 JSONObject，未指定 T 时即原始文本）
 */
public class HttpCallback<T> {

    public void onSuccess(String result) {
    }

    public void onSuccess(T result) {
    }

    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.e("请求错误---" + ex);
    }
}
