package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Bean.OrderInfo;
import com.example.aliyunplayer.data.bean.VideoProgressBean;
import com.example.aliyunplayer.database.DownloadDatabase;
import com.example.ads.ActivityHelper;
import com.example.ads.HttpClient;
import com.example.ads.PayUtils;
import com.example.ads.PrefsUtil;
import com.example.ads.StatsReporter;
import com.example.ads.WxPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends FragmentActivity implements SensorEventListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        View.OnClickListener {
    private static final String TAG = MainActivity.class.getName();

    public static boolean debugFlag = false;
    private static boolean isGuideMode = false;
    private static boolean hasLocalVideo = false;

    private String videoId = "";
    private FrameLayout videoContainer;

    private String cachedText;

    private String videoUrl;
    private String dataDir = AppConfig.STORAGE_ROOT + "/ying_jianzhu/yingBase/file/data";
    private String videoFilePath = dataDir + "/" + videoId + ".mp4";
    private String encryptedVideoPath = dataDir + "/encrypt/" + videoId + ".mp4";
    private String urlValue;
    private boolean hasNavigated = false;
    private boolean hasDownloadCheck = false;
    private boolean isCompleted = false;

    private boolean isBatchDownload;
    private boolean isCountdownActive;
    private String lastVideoId;
    private boolean hasNextVideo;
    private List<String> localVideoList;
    @SuppressLint("HandlerLeak")
    private Handler handler;

    public static final int MAX_IMAGE_SIZE = 800;
    private String chatImagePath;
    private ProgressDialog progressDialog;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    private String cropResultPath;
    private String coverPath;
    private String avatarPath;
    private SeekBar progressBar;

    private String apiKey;

    private IWXAPI wxApi; //微信支付
    private WxPayHelper payHelper = new WxPayHelper(this);

    public static final int PREPAY_PAY_TYPE = 3333;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String messageKey = "message";
    public static final int DEFAULT_FLAG = 0;
    private static int payType;


    private class AndroidJsInterface {
        private PayReq payReq;
        private String appName;
        private LinkedList<NameValuePair> paramList;
        private String orderId;
        private int price;
        private OrderInfo orderInfo;
        private Handler handler;

        @JavascriptInterface
        public void cleanCacheFolder(String func) {
            if ("service".equals(func.trim())) {
                ActivityHelper.clearDownloads(MainActivity.this);
                MainActivity.this.handler.sendEmptyMessageAtTime(765, 0);

                // 重新启动应用
                Context context = MainActivity.this.getBaseContext();
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);

            } else {
                PayUtils.clearCache(MainActivity.this);
            }
        }

        @JavascriptInterface
        public void getUserID(String cover, String path) {
            LogUtils.e("前端调用此方法 Android调用相册上传头像");
            if (!StringUtils.isEmpty(cover) && !StringUtils.isEmpty(path)) {
                MainActivity.this.coverPath = path;
                MainActivity.this.avatarPath = cover;
            }
            ActivityHelper.pickImage(MainActivity.this, 1);
        }

        @JavascriptInterface
        public void getData() {
            LogUtils.e("前端要来拿参数了==============");
            MainActivity.this.handler.sendEmptyMessageAtTime(99, 0);
        }

        @JavascriptInterface
        public void opeanHtml(String url) {
            LogUtils.e("---浏览器--" + url);
            Uri content_url = Uri.parse(url);
            String scheme = content_url.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(content_url);
            startActivity(intent);
        }

        /**
         * 取消尚未完成的文件选择回调
         */
        @JavascriptInterface
        public void openAlbumAndhzsH5() {
            LogUtils.e("打开相册");
            if (MainActivity.this.filePathCallback != null) {
                MainActivity.this.filePathCallback.onReceiveValue(null);
                MainActivity.this.filePathCallback = null;
            } else if (MainActivity.this.filePathCallbacks != null) {
                MainActivity.this.filePathCallbacks.onReceiveValue(null);
                MainActivity.this.filePathCallbacks = null;
            }
        }

        /**
         * 客户端微信支付请求微信签名
         */
        private void requestUnifiedOrder() {
            String nonceStr = WxPayHelper.createRandomNonce();
            paramList = new LinkedList<NameValuePair>();
            paramList.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            paramList.add(new BasicNameValuePair("body", appName));
            paramList.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
            paramList.add(new BasicNameValuePair("nonce_str", nonceStr));
            if(payType == 1111){
                paramList.add(new BasicNameValuePair("notify_url", "https://activity.example/api/questions/payQuestionResult"));
            }else{
                paramList.add(new BasicNameValuePair("notify_url", "https://pay.example:8878/WxNotify.aspx"));
            }
            paramList.add(new BasicNameValuePair("out_trade_no", orderId+"App"));
            paramList.add(new BasicNameValuePair("spbill_create_ip", payHelper.getLocalIp()));
            paramList.add(new BasicNameValuePair("total_fee", 100 * price + ""));
            paramList.add(new BasicNameValuePair("trade_type", "APP"));

            progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");
            payHelper.requestWxSign(MainActivity.this.wxSignHandler, paramList, progressDialog, payType);
        }

        /**
         * 调起微信支付
         */
        private void launchWxPayFromMap(Map<String, String> paramMap,int payType) {
            PrefsUtil.put(MainActivity.this,"WXPayType",MainActivity.payType);

            payReq = new PayReq();
            payReq.partnerId = "YOUR_WX_MCH_ID";
            payReq.appId = "YOUR_WX_APP_ID";
            payReq.prepayId = paramMap.get("prepay_id");
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = WxPayHelper.createRandomNonce();
            payReq.timeStamp = String.valueOf(currentTimeSeconds());

            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payReq.appId));
            signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
            signParams.add(new BasicNameValuePair("package", payReq.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

            LogUtils.e("微信支付：：：req.partnerId:" + payReq.partnerId + ";req.appId:" + payReq.appId
                    + ";req.prepayId:" + payReq.prepayId + ";req.packageValue:" + payReq.packageValue + ";req.nonceStr:" + payReq.nonceStr + ";req.timeStamp:" + payReq.timeStamp);

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200) {
                        String sign = msg.obj.toString();
                        payReq.sign = sign;
                        wxApi.sendReq(payReq);
                        Toast.makeText(MainActivity.this, com.yingsoft.ksbao.jianzhu.R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                    }

                }
            };
            payHelper.requestWxSign(handler, signParams, progressDialog,payType);
        }

        /***
         * 补差价时，使用服务端传来的preyId请求签名
         */

        private void launchWxPayFromPrepayId(String prePayId,int payType) {
            PrefsUtil.put(MainActivity.this,"WXPayType",MainActivity.payType);

            payReq = new PayReq();
            payReq.partnerId = "YOUR_WX_MCH_ID";
            payReq.appId = "YOUR_WX_APP_ID";
            payReq.prepayId = prePayId ;
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = WxPayHelper.createRandomNonce();
            payReq.timeStamp = String.valueOf(currentTimeSeconds());

            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payReq.appId));
            signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
            signParams.add(new BasicNameValuePair("package", payReq.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

            LogUtils.e("补差价支付：" + payReq.toString());

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200) {
                        String sign = msg.obj.toString();
                        payReq.sign = sign;
                        wxApi.sendReq(payReq);
                        Toast.makeText(MainActivity.this, com.yingsoft.ksbao.jianzhu.R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                    }

                }
            };
            payHelper.requestWxSign(handler, signParams, progressDialog,payType);
        }


        private long currentTimeSeconds() {
            return System.currentTimeMillis() / 1000;
        }

        private Map<String, String> parseXmlToMap(String xml) {
            Map<String, String> xmlMap = null;
            try {
                xmlMap = new HashMap<String, String>();
                XmlPullParser pullPaser = Xml.newPullParser();
                pullPaser.setInput(new StringReader(xml));
                int event = pullPaser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String nodeName = pullPaser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if (!"xml".equals(nodeName)) {
                                xmlMap.put(nodeName, pullPaser.nextText());
                            }
                            break;
                        default:
                            break;
                    }
                    event = pullPaser.next();
                }
            } catch (Exception e) {
                Log.e("orion", e.toString());
            }
            return xmlMap;
        }


        private class PrepayTask extends AsyncTask<Void, Integer, Map<String, String>> {

            private int requestCode;

            private Map<String, String> prepayResult;
            private ProgressDialog progressDialog;

            public PrepayTask(int requestCode) {
                this.requestCode = requestCode;
            }

            @Override
            protected void onPreExecute() {

                progressDialog = ProgressDialog.show(MainActivity.this,
                        getString(com.yingsoft.ksbao.jianzhu.R.string.app_tip),
                        getString(com.yingsoft.ksbao.jianzhu.R.string.getting_prepayid));
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {

                handlePrepayResult(result);
            }

            @Override
            protected void onCancelled() {

                super.onCancelled();
            }

            protected void handlePrepayResult(Map<String, String> result) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (result.get("prepay_id") == null || result.get("prepay_id").equals("")) {
                    LogUtils.e("********" + result);
                } else {
                    prepayResult = result;
                    launchWxPayFromMap(prepayResult,requestCode);
                }
            }

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                Log.i("Map", "doInBackground");
                byte[] buf = HttpClient.httpPost(url, apiKey);
                String content = new String(buf);
                Map<String, String> xml = parseXmlToMap(content);

                LogUtils.e(xml);
                return xml;
            }
        }

    }

    private class VideoJsInterface {

        private Context context;

        public VideoJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void stopVideo() {
            LogUtils.e("stopVideo");
            MainActivity.this.hasNavigated = false;
            MainActivity.this.hasNextVideo = false;
            MainActivity.this.handler.sendEmptyMessageAtTime(123, 0);

        }

        @JavascriptInterface
        public void startLiveVideo(String roomId, String videoName, String uid, String aliEdu) {
            if (!StringUtils.isEmpty(roomId) && !StringUtils.isEmpty(videoName) && !StringUtils.isEmpty(uid)) {
                Intent intent = new Intent(MainActivity.this, CustomizedLiveActivity.class);
                intent.putExtra("dbRoomID", roomId);
                intent.putExtra("dbNickName", videoName);
                intent.putExtra("dbUid", uid);
                intent.putExtra("dbTitle", aliEdu);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void sendVideoList(String data) {
            LogUtils.e("data-------传本地视频列表给前端");
            MainActivity.this.handler.sendEmptyMessageAtTime(789, 0);
        }

        @JavascriptInterface
        public void hideVideo(String params) {
            LogUtils.e("ldd---前端调返回---hideVideo===" + params);
            hasNavigated = false;
            if (!isCountdownActive) {

            }
            DownloadDatabase db = new DownloadDatabase(MainActivity.this);
            String state;
            int progress;
            LogUtils.e("视频isCompleted::" + isCompleted + "videoID==" + videoId + "=====" + progressBar.getProgress());
            if (isCompleted) {
                state = "Completed";
                progress = progressBar.getMax();
            } else {
                state = "UnCompleted";
                progress = progressBar.getProgress();
            }
            lastVideoId = videoId;
            LogUtils.e("ldd---" + params.contains("guid") + "===" + (params != null) + "====" + (params.length() > 0));

            if (params != null && params.length() > 0 && params.contains("guid")) {
                LogUtils.e("ldd---配置参数" + params);
                lastVideoId = "";
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String guid = jsonObject.getString("guid");
                    String appID = jsonObject.getString("appID");
                    String videoName = jsonObject.getString("videoName");
                    int type = jsonObject.getInt("type");
                    String videoID = videoId;
                    if (params.contains("videoID")) {
                        videoID = jsonObject.getString("videoID");
                    }
                    int progress1 = progress / 1000;
                    int totalProgress = progressBar.getMax() / 1000;
                    Map<String,Object> paramMap = new HashMap<String,Object>();
                    paramMap.put("guid",guid);
                    paramMap.put("appID",appID);
                    paramMap.put("videoName",videoName);
                    paramMap.put("type",type);
                    paramMap.put("progress",progress1);
                    paramMap.put("videoID",videoID);
                    paramMap.put("totalProgress",totalProgress);
                    LogUtils.e("-ldd-22---;--上一个视频云点播视频请求接口：：videoID："+videoID+";appID:videoName:progress:"+progress1+";totalProgress:"+totalProgress);
                    if (totalProgress>0){
                        StatsReporter.uploadProgress(paramMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("--ldd-error----------"+e.toString());
                }
            }

            VideoProgressBean bean = new VideoProgressBean(videoId, state, progress);
            LogUtils.e("VideoProgressBean::" + bean.toString());
            db.saveByType(bean, 3);
            if (!isGuideMode) {
                int watchTime = (int) (System.currentTimeMillis() / 1000 - Long.valueOf(
                        (String) PrefsUtil.get(MainActivity.this, "lengthVideo", "0")));
                LogUtils.e("ldd-3886-hideVideo--视频埋点，视频播放时长：" + watchTime + "s");
                PrefsUtil.put(MainActivity.this, "lengthVideo", "0");

                StatsReporter.reportVideoProgress(cropResultPath, "" + watchTime);
            }

            handler.sendEmptyMessageAtTime(123, 0);
        }

        @JavascriptInterface
        public void getDBPlayerInfo(String roomId, String videoName, String uid, String aliEdu) {
            LogUtils.e(TAG, roomId+"；"+videoName+";"+uid);
            if (!StringUtils.isEmpty(roomId) && !StringUtils.isEmpty(videoName) && !StringUtils.isEmpty(uid)) {
                Intent intent = new Intent(MainActivity.this, CustomizedLiveActivity.class);
                intent.putExtra("dbRoomID", roomId);
                intent.putExtra("dbNickName", videoName);
                intent.putExtra("dbUid", uid);
                intent.putExtra("dbTitle", aliEdu);
                startActivity(intent);
            }
        }

        /**
         * 原生播放器接口
         */
        @JavascriptInterface
        public void playVideo(String params, String urlValue, String videoTitle, String updateTime) {
            LogUtils.e("----------------获取考点精讲视频信息 视频来源为阿里云或cc视频");
            isGuideMode = false;
            hasLocalVideo = true;
            hasDownloadCheck = false;
            isBatchDownload = false;
            LogUtils.e(params + "--" + urlValue + "--" + videoTitle + "--" + updateTime);
            MainActivity.this.urlValue = urlValue;
            try {
                JSONObject jObject = new JSONObject(params);
                String ccid = jObject.getString("ccid");
                String url = jObject.getString("url");
                String knowledgeID = "";
                if (jObject.has("knowledgeID")) {
                    knowledgeID = jObject.getString("knowledgeID");
                }
                if (!StringUtils.isEmpty(knowledgeID)) {
                    videoId = knowledgeID;
                    videoFilePath = dataDir + "/" + videoId + ".mp4";
                    encryptedVideoPath = dataDir + "/encrypt/" + videoId + ".mp4";
                    cachedText = ccid;
                    if (!"undefined".equals(cachedText) && !cachedText.equals(String.valueOf("null")) && !TextUtils.isEmpty(cachedText)) {
                        MainActivity.this.getCCVideoInfo(cachedText);
                    } else {
                        if (!StringUtils.isEmpty(knowledgeID)) {
                            if (!url.equals("")) {
                                if (url.contains("http://")) {
                                    videoUrl = url;
                                } else {
                                    videoUrl = "http:" + url;
                                }
                            } else {
                                ToastUtils.showShort("视频不存在！");
                            }
                        }
                        ActivityHelper.startVideo(MainActivity.this, 3);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    private class ChatImageJsInterface {

        public ChatImageJsInterface(Context context) {
        }

        @JavascriptInterface
        public void chatImage(String params) {
            MainActivity.this.chatImagePath = params;
            ActivityHelper.pickImage(MainActivity.this, 2);
        }
    }

    class HeadEditJsInterface {

        public HeadEditJsInterface(Context context) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String cover, String path) {
            if (!StringUtils.isEmpty(cover) && !StringUtils.isEmpty(path)) {
                MainActivity.this.coverPath = path;
                MainActivity.this.avatarPath = cover;
            }
            ActivityHelper.pickImage(MainActivity.this, 1);
        }
    }
}
