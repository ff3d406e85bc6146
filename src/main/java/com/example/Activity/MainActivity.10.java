package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.AudioBean;
import com.example.Bean.OrderInfo;
import com.example.Bean.OrderInfoPlans;
import com.example.upload.AudioUploader;
import com.example.image.FileUriResolver;
import com.example.ads.ActivityHelper;
import com.example.util.ClipBoard;
import com.example.ads.PrefsUtil;
import com.example.ads.WxPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yingsoft.ksbao.jianzhu.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,View.OnClickListener {
    private boolean isLoading =false;
    private boolean hasShareUrl=false;
    private WxPayHelper payHelper=new WxPayHelper(this);
    private String qrCodePath= com.example.AppConfig.SAVE_DIR+"/QRCode.png";
    private ProgressDialog progressDialog;
    private IWXAPI wxApi;
    private boolean agreeChecked;//是否同意协议
    private String lastMessage;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static boolean isForeground = false;
    public static List<String> cachedList = new ArrayList<>();
    public static final int DEFAULT_CODE = 0;
    private static int payType;
    public static final int ASK_PAY_TYPE = 1111;//自助提问类型
    public static final int PREPAY_PAY_TYPE = 3333;
    private int questionId,allTestId,childTableId;//提问后的问题ID
    private String payPlanName,languageCode;
    private String countryCode;
    /**
     * 分享内容：json字串
     */
    private String shareInfoJson;
    private static final int MSG_RECORD_STOP = 765;
    public static final int RECORD_REQUEST_CODE =119;
    private List<AudioBean> audioBeans;
    private com.czt.mp3recorder.c_2 mp3Recorder ;
    private LinearLayout bottomLayout;
    private RelativeLayout bottomLayout2;
    private String recordUrl;
    private ImageView coverImage;
    private FrameLayout controlsView;
    private boolean autoStopDisabled;
    private String currentFlag;
    private boolean answerListVisible;
    private String avatarPath;
    private String coverPath;
    private String apiKey;
    public static final int MAX_IMAGE_SIZE = 800;
    /**
     * 确保保存目录存在，不存在则创建
     */
    private boolean ensureSaveDir() {
        boolean result = false;
        if (FileUtils.isDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save/")) {
            result = true;
        } else {
            result = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save/").mkdirs();
        }
        return result;
    }
    /**
     * 打开图片选择器
     */
    private void openImageChooser() {
        Log.e("chromium","---openImageChooserActivity: ");
        FileUriResolver.openChooser(this);
    }

    /**
     * 开启线程向服务器请求版本信息
     */
    class VersionCheckThread extends Thread {
        @Override
        public void run() {
            String data = (String) PrefsUtil.get(MainActivity.this, "Data", "20170325");
            LogUtils.e("----data===" + data);
            String path = "http://updates.example/ver.js?v=" + System.currentTimeMillis();
            URL url = null;
            try {
                url = new URL(path);
                LogUtils.e("url==" + url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);

                InputStream inputStream = conn.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
                String str = null;
                StringBuilder sb = new StringBuilder();
                while ((str = bf.readLine()) != null) {
                    sb.append(str);
                }
                String s = sb.toString().trim();
                // 返回内容格式为 平台:版本
                String s1[] = s.split(":");
                LogUtils.e("七牛更新s===" + s);
                if ("android".equals(s1[0])) {
                    if (!data.equals(s1[1])) {
                        LogUtils.e("七牛更新");
                        s1[1] = s1[1].toString().trim();
                        ActivityHelper.handleVersionUpdate(MainActivity.this);
                        PrefsUtil.put(MainActivity.this, "Data", s1[1]);
                    } else {
                        s1 = data.split(":");
                        String s2 = s1.length > 1 ? s1[1] : s1[0];
                        PrefsUtil.put(MainActivity.this, "Data", s2);
                    }
                }
                handler.sendEmptyMessage(1101);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * 录音参数及上传
     */
    private AudioUploader recordHelper;
    public class JsAudioBridge{
        private String appId;
        private String guid;
        private String questionId;
        private String rejoinId;
        private Context context;
        public JsAudioBridge(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void getParamsAndshow(String param) {
            LogUtils.e(param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                appId = jsonObject.getString("appID");
                guid = jsonObject.getString("guid");
                questionId = jsonObject.getString("questionID");
                rejoinId = jsonObject.getString("RejoinID");
                currentFlag = jsonObject.getString("flag");
                answerListVisible = jsonObject.getBoolean("recorded");
                recordUrl = jsonObject.getString("question");
                recordHelper.setAppId(appId);
                recordHelper.setGuid(guid);
                recordHelper.setQuestionId(questionId);
                recordHelper.setRejoinId(rejoinId);
                recordHelper.setFileUrl(currentFlag);
                recordHelper.rejoin =false;
                autoStopDisabled =false;
                handler.sendEmptyMessageAtTime(2002,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getSingleParamsAndshow(String param) {
            LogUtils.e("---------------------"+param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                appId = jsonObject.getString("appID");
                guid = jsonObject.getString("guid");
                questionId = jsonObject.getString("questionID");
                rejoinId = jsonObject.getString("RejoinID");
                currentFlag = jsonObject.getString("flag");
                recordUrl = jsonObject.getString("content");
                recordHelper.setAppId(appId);
                recordHelper.setGuid(guid);
                recordHelper.setQuestionId(questionId);
                recordHelper.setRejoinId(rejoinId);
                recordHelper.setFileUrl(currentFlag);
                recordHelper.rejoin =false;
                autoStopDisabled =false;
                handler.sendEmptyMessageAtTime(2002,0);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("录音---"+e);
            }
        }
        @JavascriptInterface
        public void hide(String param) {
            resetAudioAdapter();
            LogUtils.e("hide");
            handler.sendEmptyMessage(2003);
        }
        @JavascriptInterface
        public void deleteRecordedAudio(String param){
            LogUtils.e("delete"+param);
            for (Iterator iterator = audioBeans.iterator();iterator.hasNext();){
                iterator.next();
                iterator.remove();
            }
            handler.sendEmptyMessageAtTime(2004,0);
        }

        /**
         * 获取参数开始录音
         */
        @JavascriptInterface
        public void getParamsAudioshow(String param) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                appId = jsonObject.getString("appID");
                guid = jsonObject.getString("guid");
                String appEName = jsonObject.getString("appEName");
                int allTestId = jsonObject.getInt("allTestID");
                int jdTestId = jsonObject.getInt("JDTestID");
                String styleType = jsonObject.getString("StyleType");
                int cptId = jsonObject.getInt("cptID");
                int styleId = jsonObject.getInt("styleID");
                recordHelper.setAppId(appId);
                recordHelper.setGuid(guid);
                recordHelper.setAppEName(appEName);
                recordHelper.setAllTestId(allTestId);
                recordHelper.setJdTestId(jdTestId);
                recordHelper.setStyleType(styleType);
                recordHelper.setCptId(cptId);
                recordHelper.setStyleId(styleId);
                recordHelper.rejoin =true;
                autoStopDisabled =true;

                try {
                    mp3Recorder.b();
                    mp3Recorder.c();
                    //判断api版本
                    if (Build.VERSION.SDK_INT < 23) {
                        //有这个权限，直接开启
                        if(mp3Recorder.a){
                            startRecordingAfterPermission();
                        }else{
                            Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
                        }
                    }else {//23及以上动态申请权限
                        ActivityHelper.requestRecordPermission(MainActivity.this,2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("录音--onClick--"+e.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("-----录音");
            }
        }
        @JavascriptInterface
        public void stopRecord(){
            finishRecordingTimer();
        }
    }

    class AvatarJsInterface {
        public AvatarJsInterface(Context context) {}

        @JavascriptInterface
        public void editHeadOnAndroid(String first, String second) {
            if (!StringUtils.isEmpty(first) && !StringUtils.isEmpty(second)) {
                coverPath = second;
                avatarPath = first;
            }
            ActivityHelper.requestPhotoPermission(MainActivity.this, 1);
        }
    }

    private class AndroidJsInterface {
        Handler responseHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                LogUtils.e("mseeage::" + msg.what);
                if (msg.what == 200) {
                    sign = msg.obj.toString();
                    paramList.add(new BasicNameValuePair("sign", sign));
                    String apiSortings = WxPayHelper.toXml(paramList);
                    try {
                        apiKey = new String(apiSortings.toString()
                                .getBytes(), "utf-8");
                        new PrepayTask(payType).execute();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.getting_prepayid_sign_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        private PayReq payReq;
        private String orderId, appName, prepayId;
        private int price;
        private StringBuilder paramBuilder = new StringBuilder();
        private String sign;
        private Handler payHandler;
        private Bitmap qrCodeBitmap;

        /**
         * 订单详情
         */
        private OrderInfo orderInfo;
        private OrderInfoPlans orderInfoPlans;
        private LinkedList<NameValuePair> paramList;

        public AndroidJsInterface(Context context) {}

        @JavascriptInterface
        public void getJpushTag(String type) {
            LogUtils.e("zzz","push");
            Message msg = Message.obtain();
            msg.what = 2006;
            msg.obj = type;
            handler.sendMessage(msg);
        }
        @JavascriptInterface
        public void isCheck(String flag) {
            LogUtils.e("isChecked::"+agreeChecked);
            if (flag!=null&&flag.equals("true")){
                agreeChecked=true;
            }else {
                agreeChecked=false;
            }
        }
        @JavascriptInterface
        public void WXwithDraw(String content){
            Message msg = new Message();
            msg.what = 4000;
            msg.obj=content;
            handler.sendMessage(msg);
        }
        /**
         * js添加剪贴板功能
         * @param param 从js端获取的内容
         */
        @JavascriptInterface
        public void clip(String param){
            if (!StringUtils.isEmpty(param)){
                ClipBoard.copy(param,MainActivity.this);
                Message msg=handler.obtainMessage();
                msg.what=444;
                msg.obj=param;
                handler.sendMessage(msg);
            }
        }
        /**
         * 调用原生的分享,常规分享
         */
        @JavascriptInterface
        public void share(String content) {
            hasShareUrl=false;
            handler.sendEmptyMessageAtTime(7777, 0);
        }

        @JavascriptInterface
        public void share(String content,String advance) {
            LogUtils.e("语音合成----点击了");
            hasShareUrl=false;
            countryCode=advance;
            handler.sendEmptyMessageAtTime(7777, 0);
        }
        @JavascriptInterface
        public void shareMDInfo(String content){
            lastMessage=content;
            LogUtils.e("dev___分享：："+content);
        }
        /**
         * 带分享链接的分享
         * @param content
         */
        @JavascriptInterface
        public void shareSource(String content) {
            hasShareUrl=true;
            LogUtils.e("----dev---分享："+content);
            shareInfoJson=content;
            handler.sendEmptyMessageAtTime(7777, 0);
        }
        /**
         * 存取用户个人信息
         */
        @JavascriptInterface
        public void getUserVIP(String user){
            LogUtils.e("----dev---用户信息："+user);
            PrefsUtil.put(MainActivity.this, "VIDEO_USER_VIP", user);
        }
        @JavascriptInterface
        public void getIsFirst(){
            handler.sendEmptyMessageAtTime(1206, 0);
        }
        @JavascriptInterface
        public void getPlatForm(){
            handler.sendEmptyMessageAtTime(1234, 0);
        }
        @JavascriptInterface
        public void jsUpdated(String jsVersion){
            String jsVersion_storaged= (String) PrefsUtil.get(MainActivity.this,"JSVersion","20170113");
            if (!StringUtils.isEmpty(jsVersion)){
                if (!StringUtils.isEmpty(jsVersion_storaged)){
                    if (Integer.parseInt(jsVersion_storaged)<Integer.parseInt(jsVersion)){
                        ActivityHelper.clearCache(getCacheDir(),System.currentTimeMillis());
                        PrefsUtil.put(MainActivity.this, "JSVersion", jsVersion);
                    }
                }else {
                    PrefsUtil.put(MainActivity.this, "JSVersion", jsVersion);
                }
            }
        }

        @JavascriptInterface
        public void update(String version) {
            LogUtils.e("传递应用版本号 版本名给前端");
            handler.sendEmptyMessageAtTime(8888, 0);
        }

        @JavascriptInterface
        public void isPlayVideo(String onLoading) {
            LogUtils.e("isPlayVideo");
            isLoading=true;
        }
        @JavascriptInterface
        public void isHasUserName() {
            LogUtils.e("SEND_USER_NAME::isHasUserName");
            handler.sendEmptyMessageAtTime(1005, 0);
        }

        /**
         * 保存用户名
         * @param user
         */
        @JavascriptInterface
        public void storageSetUserName(String user){
            LogUtils.e("SEND_USER_NAME::storageSetUserName"+user);
            if (user != null && user.length() > 0) {
                PrefsUtil.put(MainActivity.this, "USERNAMEMUST", user);
            }
        }

        /**
         * 接受支付订单
         */
        @JavascriptInterface
        public void getParams(String A) throws Exception {
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID",
                    true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            orderInfo = new com.c.a.f().a(A, OrderInfo.class);
            LogUtils.e("前端JS调用；；；" + orderInfo);
            LogUtils.e("前端JS调用====" + A);
            if (EmptyUtils.isNotEmpty(orderInfo)) {
                payType = orderInfo.wxPayType;
                switch (payType) {
                    case ASK_PAY_TYPE:
                        appName="Ask";
                        orderId = orderInfo.orderID;
                        price = 1;
                        questionId = orderInfo.questionID;
                        allTestId = orderInfo.allTestID;
                        childTableId = orderInfo.childTableID;
                        if (payHelper.isWxSupported(MainActivity.this,wxApi)) {
                            requestUnifiedOrder();
                        }
                        break;
                    case (int)2222:
                        try {
                            appName = orderInfo.appName;
                            appName = new String(appName.getBytes(), "utf-8");
                            orderId = orderInfo.orderID;
                            price = orderInfo.price;
                            if (payHelper.isWxSupported(MainActivity.this,wxApi)) {
                                requestUnifiedOrder();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw e;
                        }
                        break;
                    case PREPAY_PAY_TYPE:
                        prepayId=orderInfo.prepayId;
                        if (payHelper.isWxSupported(MainActivity.this,wxApi)) {
                            launchWxPayFromPrepayId(prepayId,payType);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        @JavascriptInterface
        public void getParamsPlans(String A) {
            LogUtils.e("前端调用此方法调起微信支付");
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID",
                    true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            orderInfoPlans = new com.c.a.f().a(A, OrderInfoPlans.class);
            LogUtils.e("前端JSq调用111；；；" + orderInfoPlans);
            LogUtils.e("前端JS调用111====" + A);
            if (EmptyUtils.isNotEmpty(orderInfoPlans)) {
                payType = orderInfoPlans.wxPayType;
                switch (payType) {
                    case ASK_PAY_TYPE:
                        appName = "Ask";
                        orderId = orderInfoPlans.orderID;
                        price = 1;
                        questionId = orderInfoPlans.questionID;
                        allTestId = orderInfoPlans.allTestID;
                        childTableId = orderInfoPlans.childTableID;
                        if (payHelper.isWxSupported(MainActivity.this,wxApi)) {
                            requestUnifiedOrder();
                        }
                        break;
                    case (int)2222:
                        try {
                            appName = orderInfoPlans.appName;
                            languageCode=orderInfoPlans.plans_appver;
                            payPlanName=orderInfoPlans.plans_price;
                            appName = new String(appName.getBytes(), "utf-8");
                            orderId = orderInfoPlans.orderID;
                            price = orderInfoPlans.price;
                            if (payHelper.isWxSupported(MainActivity.this,wxApi)) {
                                requestUnifiedOrder();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case PREPAY_PAY_TYPE:
                        prepayId=orderInfoPlans.prepayId;
                        languageCode=orderInfoPlans.plans_appver;
                        payPlanName=orderInfoPlans.plans_price;
                        if (payHelper.isWxSupported(MainActivity.this,wxApi)) {
                            launchWxPayFromPrepayId(prepayId,payType);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        @JavascriptInterface
        public void showErweima(String key) {
            if (StringUtils.isEmpty(key)) {
                return;
            }else if ("weixin".equals(key.trim())){
                ToastUtils.showShort(R.string.saving_photo);
                Bitmap bitmapWeixin = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.wxqrcode);
                File file=new File(qrCodePath);
                try {
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmapWeixin.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
                    Toast.makeText(MainActivity.this, R.string.saving_photo_success, Toast.LENGTH_SHORT).show();
                    fileOutputStream.close();
                    Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intentBc.setData(Uri.fromFile(file));
                    sendBroadcast(intentBc);
                } catch (IOException e) {
                    Toast.makeText(MainActivity.this, R.string.saving_photo_failed, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else{
                Message msg=new Message();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("KEY",key);
                msg.what=66666;
                msg.setData(dataBundle);
                handler.sendMessageAtTime(msg, 0);
            }
        }
        /**
         * 联系客服QQ
         */
        @JavascriptInterface
        public void contactCustomService(String customService) {
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10001"));
            startActivity(intent);
        }
        @JavascriptInterface
        public void qiYuService(){
            handler.sendEmptyMessage(8327);
        }
        /**
         * 拨打电话
         * @param phone 电话号码
         */
        @JavascriptInterface
        public void call(String phone) {
            Uri uri=Uri.parse("tel:"+phone);
            LogUtils.e("phoneNumber==="+phone+";uri:"+uri.toString());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            MainActivity.this.startActivity(intent);
        }
        @JavascriptInterface
        public void information(String param){
            startActivity(new Intent(MainActivity.this,InformationActivity.class));
        }
        @JavascriptInterface
        public void product(String param){
            startActivity(new Intent(MainActivity.this,ProductActivity.class));
        }
    }

}
