/*
 * Sends form requests and file downloads through xUtils. Map entries are copied into
 * RequestParams, and an HttpCallback is adapted so it gets the raw reply text and, when its type
 * argument is JSONObject, a parsed object.
 */
package com.example.ads.http;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基于 xUtils 的网络请求工具
 */
public class HttpUtils {

    public static void get(String url, Map<String, ?> params, HttpCallback callback) {
        x.http().get(buildParams(url, params), wrap(callback));
    }

    public static void post(String url, Map<String, ?> params, HttpCallback callback) {
        x.http().post(buildParams(url, params), wrap(callback));
    }

    /**
     * This overload hands the reply straight to a plain xUtils callback, with no JSON parsing.
     * Both request overloads always POST.
     */
    public static void post(String url, Map<String, ?> params, Callback.CommonCallback<String> callback) {
        x.http().post(buildParams(url, params), callback);
    }

    public static void request(String url, Map<String, ?> params, HttpCallback callback) {
        post(url, params, callback);
    }

    public static void request(String url, Map<String, ?> params, Callback.CommonCallback<String> callback) {
        post(url, params, callback);
    }

    //下载文件到 path
    public static void download(String url, String path, Callback.CommonCallback<File> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(path);
        x.http().get(requestParams, callback);
    }

    /**
     * A null map gives a request that carries only the URL.
     */
    private static RequestParams buildParams(String url, Map<String, ?> params) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    @SuppressWarnings("unchecked")
    private static Callback.CommonCallback<String> wrap(final HttpCallback callback) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The String overload runs first with the raw text, before any parsing is tried.
                callback.onSuccess(result);
                Object value = result;
                // The type argument can only be read when the callback is a subclass such as new
                // HttpCallback<JSONObject>() {}. A plain new HttpCallback() has Object as its
                // superclass, so the text is passed on unparsed.
                Type type = callback.getClass().getGenericSuperclass();
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getActualTypeArguments()[0] == JSONObject.class) {
                    try {
                        value = new JSONObject(result);
                    } catch (JSONException e) {
                        // If parsing fails, onError gets isOnCallback true and onSuccess(T) is
                        // skipped, although onSuccess(String) has already run.
                        callback.onError(e, true);
                        return;
                    }
                }
                // After erasure this calls onSuccess(T), with either a String or a JSONObject.
                callback.onSuccess(value);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
    }
}
