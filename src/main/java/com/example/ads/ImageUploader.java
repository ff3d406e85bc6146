/*
 * Each upload chains two steps: send asks the server for the bucket and endpoint, then put builds
 * an OSS client whose signer has the server sign each request, and it uploads the file as JPEG.
 * Results go out only as EventBus events, so callers call upload and listen. onUploaded is the
 * hook subclasses change; AvatarUploader overrides it and swaps upload's argument order.
 */
package com.example.ads;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.LogUtils;
import com.example.ChatImageEvent;
import com.example.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Uploads a picture to OSS the way upload/AudioUploader uploads a recording: the bucket and
 * endpoint come from the server for the signed-in user (pref GUID), and every string to sign is
 * signed by the server. Outcome as EventBus events: MessageEvent 2 when the upload starts,
 * MessageEvent 3 on failure, and on success a ChatImageEvent with the picture's address.
 */
public class ImageUploader {
    protected Context context;
    /**
     * The signing call uses this host, while the parameter call in send uses videoBaseUrl.
     */
    private String apiBaseUrl = "https://api.example:9206";
    private String videoBaseUrl = "https://video.example";

    public ImageUploader(Context context, WebView webView) {
        this.context = context;
    }

    /**
     * Uploads the file at localPath under the object key remotePath.
     */
    public void upload(String localPath, String remotePath) {
        send(localPath, remotePath);
    }

    void send(final String localPath, final String objectKey) {
        // The guid read from prefs goes into both server calls; when the pref is missing, the
        // empty default is sent as it is, and a stored value that is not a String fails the cast.
        final String guid = (String) PrefsUtil.get(context, "GUID", "");
        // The start event goes out before any network call, so listeners see 2 before any failure
        // or success event.
        EventBus.getDefault().post(new MessageEvent(2));
        RequestParams params = new RequestParams(videoBaseUrl + "/api/oss/audioparam?guid=" + guid);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // org.json's getString turns a number into text, so a status of 200 matches
                    // whether it is sent as a number or a string; a missing status, Bucket or
                    // UpPath throws JSONException and ends as event 3.
                    if ("200".equals(result.getString("status"))) {
                        JSONObject data = result.getJSONObject("data");
                        // UpPath serves as the OSS endpoint of the client built in put.
                        put(guid, data.getString("Bucket"), data.getString("UpPath"), objectKey, localPath);
                    } else {
                        LogUtils.e("图片上传参数：" + result.getString("msg"));
                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                } catch (JSONException e) {
                    LogUtils.e("图片上传参数", e);
                    EventBus.getDefault().post(new MessageEvent(3));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("图片上传参数", ex);
                EventBus.getDefault().post(new MessageEvent(3));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void put(final String guid, final String bucket, String endpoint, final String objectKey, String localPath) {
        // The SDK calls signContent for each request it signs; the server's msg becomes the
        // signature, and any failure or non-200 status is logged and null is returned.
        OSSCustomSignerCredentialProvider signerProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                try {
                    RequestParams params = new RequestParams(apiBaseUrl + "/api/oss/audiosign");
                    params.addBodyParameter("guid", guid);
                    params.addBodyParameter("signParam", content);
                    // postSync blocks the calling thread until the sign reply arrives.
                    JSONObject signInfo = new JSONObject(x.http().postSync(params, String.class));
                    if (signInfo.getInt("status") == 200) {
                        return signInfo.getString("msg");
                    }
                    LogUtils.e("图片上传签名：" + signInfo.optString("msg"));
                } catch (Throwable th) {
                    LogUtils.e("图片上传签名", th);
                }
                return null;
            }
        };
        // A new client is built for each upload, from the endpoint just fetched.
        final OSS oss = new OSSClient(context, endpoint, signerProvider);
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        ObjectMetadata meta = new ObjectMetadata();
        // The content type is always JPEG, whatever file is given.
        meta.setContentType("image/jpeg");
        put.setMetadata(meta);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The address handed on is the object's public URL, built from bucket and key, not
                // a signed link.
                onUploaded(oss.presignPublicObjectURL(bucket, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                LogUtils.e("图片上传失败：" + clientException + ";" + serviceException);
                EventBus.getDefault().post(new MessageEvent(3));
            }
        });
    }

    /**
     * This is the default success step; AvatarUploader overrides it to post MessageEvent 1 instead
     * of the picture address.
     */
    protected void onUploaded(String url) {
        EventBus.getDefault().post(new ChatImageEvent(url));
    }
}
