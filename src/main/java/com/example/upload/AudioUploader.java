/*
 * Uploads a recorded audio file to object storage with the OSS client and reports the outcome over
 * EventBus. Callers set the identifiers and filePath through the setters, then call
 * requestAudioParam, which fetches the bucket, endpoint and callback URL and calls uploadAudio
 * only on success. uploadAudio signs each request by posting the content to a signing endpoint. It
 * stores the file as audio/<appId>/<time+random>.mp3 and attaches a server callback whose body
 * carries the identifiers; the rejoin flag picks both the callback URL and how many fields the
 * body holds. Progress posts event 12, success posts event 11 with the public file URL and
 * audioLength, and failure posts event 13.
 */
package com.example.upload;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.AudioBean;
import com.example.Bean.SignInfo;
import com.example.MessageEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AudioUploader {
    private Context context;

    public AudioUploader(Context context){
        this.context=context;
    }
    /**
     * Base for the signing endpoint and, when rejoin is true, for the callback URL;
     * requestAudioParam uses videoBaseUrl instead.
     */
    private String apiBaseUrl = "https://api.example:9206";
    /**
     * Set from the parameter reply's "CallBack" field, then replaced in uploadAudio whenever
     * rejoin is true.
     */
    private String callbackUrl ;
    private String guid;
    private String appId;
    private String questionId;
    /**
     * bucket and upPath are filled only by a successful requestAudioParam, and uploadAudio reads
     * them, so they are null if uploadAudio runs first.
     */
    private String bucket;
    private String upPath;
    /**
     * Last signature accepted by the signing endpoint; it is kept across calls, so a signing
     * attempt that fails returns the previous value, or null if none has succeeded yet.
     */
    private String signature;
    /**
     * Local path handed to PutObjectRequest; it must be set before requestAudioParam starts the
     * upload.
     */
    private String filePath;
    private String fileUrl;
    private String rejoinId;
    private OSSCustomSignerCredentialProvider signerProvider;
    private AudioBean audioBean;

    /**
     * Not measured here; it is sent as audioLen in the callback body and returned in the success
     * event.
     */
    private int audioLength;

    public String getAppEName() {
        return appEName;
    }

    public void setAppEName(String appEName) {
        this.appEName = appEName;
    }

    /**
     * appEName, allTestId, jdTestId, styleType, cptId and styleId reach the server only in the
     * rejoin form of the callback body.
     */
    private String appEName;

    public int getAllTestId() {
        return allTestId;
    }

    public void setAllTestId(int allTestId) {
        this.allTestId = allTestId;
    }

    private int allTestId;

    public int getJdTestId() {
        return jdTestId;
    }

    public void setJdTestId(int jdTestId) {
        this.jdTestId = jdTestId;
    }

    private int jdTestId;

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    private String styleType;

    public int getCptId() {
        return cptId;
    }

    public void setCptId(int cptId) {
        this.cptId = cptId;
    }

    private int cptId;

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    private int styleId;


    public AudioBean getAudioBean() {
        return audioBean;
    }

    public void setAudioBean(AudioBean audioBean) {
        this.audioBean = audioBean;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRejoinId() {
        return rejoinId;
    }

    public void setRejoinId(String rejoinId) {
        this.rejoinId = rejoinId;
    }

    private boolean ready = false;
    /**
     * Public and true by default; it switches the callback URL to the rejoin endpoint and adds six
     * extra fields to the body.
     */
    public boolean rejoin = true;
    private String videoBaseUrl = "https://video.example";

    /**
     * Entry point. It fetches the bucket, endpoint and callback URL for this guid. uploadAudio is
     * started only when the status is "200"; otherwise the server message is shown and nothing is
     * uploaded. A failed request posts event 13.
     */
    public void requestAudioParam() {
        RequestParams params = new RequestParams(videoBaseUrl + "/api/oss/audioparam?guid="+guid);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    System.out.println("回调地址+"+result);
                    LogUtils.e("答辩回调地址+"+result);
                    // Android's getString turns a numeric 200 into "200", so a status sent as a
                    // number or as a string both pass. A missing key throws JSONException, which
                    // is only printed, so nothing uploads and no event is posted.
                    if ("200".equals(result.getString("status"))) {
                        JSONObject data = result.getJSONObject("data");
                        bucket = data.getString("Bucket");
                        callbackUrl = data.getString("CallBack");
                        System.out.println("callback+"+callbackUrl);
                        upPath = data.getString("UpPath");
                        uploadAudio();
                    }else {
                        Toast.makeText(context,result.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("ossutil", "签名失败", ex);
                // Only request failures post event 13; a non-200 status only shows a toast.
                EventBus.getDefault().post(new MessageEvent(13));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    protected void uploadAudio() {
        // The OSS client calls signContent for each request it signs, and postSync blocks that
        // thread until the endpoint answers with the signature in msg.
        signerProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                try {
                    try {
                        String url = apiBaseUrl + "/api/oss/audiosign";
                        RequestParams params = new RequestParams(url);
                        params.addBodyParameter("guid", guid);
                        params.addBodyParameter("signParam", content);
                        SignInfo signInfo = x.http().postSync(params, SignInfo.class);
                        if (200==(signInfo.getStatus())) {
                            signature = signInfo.getMsg();
                        }else {
                            Toast.makeText(context,signInfo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return signature;
                } catch (Throwable e) {

                    return signature;

                }

            }

        };
        // appId and generateFileName make up the key, for example audio/7/<14-digit
        // time><0-999>.mp3. The key is final so the callbacks below can build the public URL from
        // it.
        final String testObject = "audio/" + appId + "/" + generateFileName() + ".mp3";
        ClientConfiguration conf = new ClientConfiguration();

        // Times are in milliseconds: 1.5 s to connect and 15 s per socket read, with at most five
        // concurrent requests and one retry.
        conf.setConnectionTimeout(1500);

        conf.setSocketTimeout(15 * 1000);

        conf.setMaxConcurrentRequest(5);

        conf.setMaxErrorRetry(1);

        // upPath from the parameter reply serves as the endpoint.
        OSS oss = new OSSClient(context, /*endPoint*/upPath, signerProvider, conf);
        PutObjectRequest put = new PutObjectRequest(bucket, testObject, filePath);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("audio/mp3");
        put.setMetadata(meta);
        LogUtils.e("filePath:::"+filePath+"==============");

        // With rejoin set, the server-supplied callback URL from requestAudioParam is discarded.
        if (rejoin)
            callbackUrl = apiBaseUrl + "/api/rejoin/audiocallback";
        // An anonymous HashMap subclass fills its entries in an initializer block, so the logging
        // inside it runs while the map is built. callbackBody is a form-style string whose
        // filePath is the public URL of testObject; values are concatenated without URL encoding.
        // For example, appId 7 and guid g give "appID=7&guid=g&...".
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", callbackUrl);
                LogUtils.e("答辩回调callbackUrl",callbackUrl);
                if (rejoin)
                    put("callbackBody", "appID=" + appId + "&guid=" + guid + "&questionID=" + questionId + "&filePath=http://audio-files.oss.example/" + testObject + "&RejoinID=" + rejoinId + "&audioLen=" + audioLength+"&appEName="+appEName+"&allTestID="+allTestId+"&JDTestID="+jdTestId+"&StyleType="+styleType+"&cptID="+cptId+"&styleID="+styleId);
                else
                    put("callbackBody", "appID=" + appId + "&guid=" + guid + "&questionID=" + questionId + "&filePath=http://audio-files.oss.example/" + testObject + "&RejoinID=" + rejoinId + "&audioLen=" + audioLength);
            }
        });
        System.out.println(put.getCallbackParam());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request,
                                   long currentSize, long totalSize) {
                // Event 12 is posted for each progress report before the last byte, so it can fire
                // many times; the final report, where currentSize equals totalSize, posts nothing.
                if (currentSize < totalSize) {
                    EventBus.getDefault().post(new MessageEvent(12));
                }
                Log.d("PutObject", "currentSize: " + currentSize
                        + " totalSize: " + totalSize);

            }
        });

                // asyncPutObject returns at once, and the outcome arrives on onSuccess or
                // onFailure.
                oss.asyncPutObject(put,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request,
                                                  PutObjectResult result) {
                                Log.d("PutObject", "UploadSuccess");
                                Log.d("ETag", result.getETag());
                                Log.d("RequestId", result.getRequestId());
                                LogUtils.e("http://audio-files.oss.example/"+testObject);
                                // The event carries the same public URL used as filePath in
                                // callbackBody, plus audioLength as set by the caller.
                                EventBus.getDefault().post(new MessageEvent(11, "http://audio-files.oss.example/"+testObject, audioLength));
                            }

                            @Override
                            public void onFailure(PutObjectRequest request,
                                                  ClientException clientExcepion,
                                                  ServiceException serviceException) {
                                LogUtils.e("录音MainActivityclientExcepion:" + clientExcepion);
                                LogUtils.e("录音MainActivityserviceException:" + serviceException);
                                // The service details are logged only when the storage service
                                // answered; a purely local failure leaves serviceException null.
                                if (serviceException != null) {
                                    LogUtils.e("录音ErrorCode" + serviceException.getErrorCode());
                                    LogUtils.e("录音RequestId" + serviceException.getRequestId());
                                    LogUtils.e("录音HostId" + serviceException.getHostId());
                                    LogUtils.e("录音RawMessage" + serviceException.getRawMessage());
                                }
                                // Event 13 is posted for both local and service errors, after the
                                // LogUtils details and before the Log.e details below.
                                EventBus.getDefault().post(new MessageEvent(13));
                                // 请求异常
                                if (clientExcepion != null) {
                                    // 本地异常如网络异常等
                                    clientExcepion.printStackTrace();
                                }
                                // These Log.e lines repeat the service details already written
                                // with LogUtils above.
                                if (serviceException != null) {
                                    // 服务异常
                                    Log.e("MainActivity", "clientExcepion:" + clientExcepion);

                                    Log.e("MainActivity", "serviceException:" + serviceException);

                                    Log.e("ErrorCode", serviceException.getErrorCode());

                                    Log.e("RequestId", serviceException.getRequestId());

                                    Log.e("HostId", serviceException.getHostId());

                                    Log.e("RawMessage", serviceException.getRawMessage());
                                }
                            }
                        });
    }

    /**
     * Returns the external storage root as a path string; the directory is read only when the
     * state is MEDIA_MOUNTED.
     */
    public String getExternalStorageDir()

    {
        File file = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) { // 判断是否存在存储卡
            file = Environment.getExternalStorageDirectory();
        }
        return file.toString();
    }

    /**
     * 上传文件文件名
     */
    public String generateFileName() {
        // The name is 14 digits of local time followed by a random 0–999 without padding, so its
        // length varies: 5 adds one digit and 123 adds three. Two calls in the same second differ
        // only in that random part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        Random rdm = new Random();
        int randNum = rdm.nextInt(1000);
        return str + Integer.toString(randNum);
    }
}
