package com.example.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.Bean.Result;
import com.example.Bean.TestBean;
import com.example.ads.http.HttpCallback;
import com.example.ads.http.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The splash ad. SplashActivity builds it over its views (root layout, ad image, skip text). When
 * the stored preferences hold an ad in its time window and its image file is there, it shows the
 * image and counts down "点击跳过Ns" once a second; at zero, or on a tap on the skip text, it hides
 * the ad and tells its {@link OnFinishListener}. Either way it then asks the server for the next ad
 * ({@link #fetchPublishNotice()}), which a later start shows.
 */
public class SplashAd {

    /** Told once, on the main thread, when a shown ad is over: its countdown ran out or it was skipped. */
    public interface OnFinishListener {
        void onAdFinished();
    }

    private RelativeLayout rootLayout;
    private ImageView adImage;
    private TextView skipText;
    private String adImagePath;
    /** The application context: the fetch's callbacks may come after the splash is gone. */
    private Context context;
    private Timer timer;
    private int countdown;
    private int jumpTime;
    private boolean showing;
    private OnFinishListener finishListener;

    /**
     * The countdown's ticks come from the timer's thread; this handler moves them to the main thread,
     * where the views are changed. A field initializer, so it exists before the timer starts.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && showing) {
                if (countdown > 0) {
                    countdown--;
                    skipText.setText(skipLabel(countdown));
                }
                if (countdown <= 0) {
                    finish();
                }
            }
        }
    };

    /**
     * Starts the countdown's timer: one tick a second, so "点击跳过Ns" shows N for a second each and
     * the ad ends after jumpTime seconds.
     */
    private final Runnable startCountdown = new Runnable() {
        @Override
        public void run() {
            if (!showing || timer != null) {
                return;
            }
            timer = new Timer("splash ad countdown", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    /*
                     * 由于TimerTask的run方法中不能直接操作控件，否则会出现异常
                     * 所以此处需要借助Handler将消息传递出去，在handleMessage中操作控件
                     */
                    timerHandler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
        }
    };

    public SplashAd(RelativeLayout rootLayout, Context context, ImageView adImage, TextView skipText) {
        super();
        this.rootLayout = rootLayout;
        // The status bar stays hidden while the ad shows; it comes back when no ad shows or the ad ends.
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        this.context = context.getApplicationContext();
        this.adImage = adImage;
        this.skipText = skipText;
        this.adImagePath = imageFile(context).getAbsolutePath();
        // The casts unbox: fetchPublishNotice stores these keys as boolean, long and int.
        boolean isShowADl = (boolean) PrefsUtil.get(context, "isShowADl", false);
        long beginTime = (long) PrefsUtil.get(context, "beginTimel", (long) 0);
        long endTime = (long) PrefsUtil.get(context, "endTimel", (long) 0);

        Bitmap bitmap = null;
        // The wall clock, as the server's times are (Date reads it even where a test fakes
        // System.currentTimeMillis, as Robolectric does).
        long now = new Date().getTime() / 1000;
        if (isShowADl && isInWindow(now, beginTime, endTime)) {
            // A missing or broken image file falls back to the no-ad splash instead of an empty frame.
            try (FileInputStream in = new FileInputStream(adImagePath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
            if (bitmap == null) {
                LogUtils.e("splash ad: no image at " + adImagePath);
            }
        }
        if (bitmap != null) {
            adImage.setImageBitmap(bitmap);
            adImage.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);
            jumpTime = (int) PrefsUtil.get(context, "adTimel", 5);
            countdown = jumpTime;
            skipText.setText(skipLabel(countdown));
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip();
                }
            });
            showing = true;
            // The countdown starts once the ad is on the screen: a view's post runs after the
            // view's first layout and drawing.
            adImage.post(startCountdown);
        } else {
            hideAd();
        }

        // The fetch only stores the next ad and its image: it decides a later start, not this one.
        fetchPublishNotice();
    }

    /**
     * The time-window rule: an ad shows strictly after its begin time and strictly before its end
     * time, all in epoch seconds.
     */
    public static boolean isInWindow(long nowSeconds, long beginTime, long endTime) {
        return nowSeconds > beginTime && nowSeconds < endTime;
    }

    /** Where the ad's image is kept: ads.png in the app's files folder. */
    public static File imageFile(Context context) {
        return new File(context.getFilesDir(), "ads.png");
    }

    static String skipLabel(int seconds) {
        return "点击跳过" + seconds + "s";
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /** Whether the ad is on the screen (its countdown running). */
    public boolean isShowing() {
        return showing;
    }

    /** Ends the ad at once, as a tap on the skip text does; the listener is told. */
    public void skip() {
        finish();
    }

    /** Stops the countdown without telling the listener (the splash is going away). */
    public void cancel() {
        showing = false;
        stopTimer();
    }

    private void finish() {
        if (!showing) {
            return;
        }
        showing = false;
        stopTimer();
        hideAd();
        if (finishListener != null) {
            finishListener.onAdFinished();
        }
    }

    private void stopTimer() {
        adImage.removeCallbacks(startCountdown);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
    }

    private void hideAd() {
        adImage.setVisibility(View.GONE);
        skipText.setVisibility(View.GONE);
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);//显示虚拟按键&状态栏
    }

    /**
     * Keeps the last entry whose clientType contains "Android" and records it under isShowAD,
     * adTime and adClick; every rejection path and a failed request store isShowAD as false.
     */
    public void fetchAdConfig() {
        Map<String, String> params = new HashMap<String, String>();
        List<TestBean> list = new ArrayList<TestBean>();
        params.put("AgentCode","5188");
        HttpUtils.get("https://ads.examapp.example/api/getByAgentCode",params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.e("rrr==="+result);
                Result<List<TestBean>> response = new Gson().fromJson(result, new TypeToken<Result<List<TestBean>>>(){}.getType());
                if (response.getStatus() == 200) {
                    List<TestBean> testBeans = response.getData();

                    if(ObjectUtils.isNotEmpty(testBeans)){
                        int size = testBeans.size();
                        for (int i=0;i<size;i++){
                            String clientType =testBeans.get(i).getClientType();
                            if(!StringUtils.isEmpty(clientType)&&clientType.contains("Android")){
                                list.add(testBeans.get(i));
                            }

                        }
                        if(ObjectUtils.isNotEmpty(list)){
                            int androidCount =list.size();
                            // With several Android entries, the last one in response order wins.
                            TestBean testBean = list.get(androidCount-1);
                            LogUtils.e("list：：："+androidCount);
                            LogUtils.e("testbean::"+testBean.toString());
                            if(ObjectUtils.isNotEmpty(testBean.getClientType())&&testBean.getClientType().contains("Android")){//指定安卓
                                String imgUrl = testBean.getUrl();
                                int enabled= testBean.getEnabled();

                                // An enabled value of 0 turns the ad off even when an image URL is
                                // present.
                                if(!StringUtils.isEmpty(imgUrl)&&enabled!=0){

                                    if(imgUrl.contains("http")){
                                        LogUtils.e("未禁用可以加载图片的");
                                        // isShowAD is set before the download finishes; only a
                                        // download error resets it.
                                        PrefsUtil.put(context,"isShowAD",true);
                                        String btnLink = testBean.getLink();//图片点击跳转连接
                                        int duration = testBean.getStayDuration();
                                        PrefsUtil.put(context,"adTime",duration);

                                        HttpUtils.download(imgUrl, adImagePath, new org.xutils.common.Callback.CommonCallback<File>() {
                                            @Override
                                            public void onSuccess(File result) {
                                            }

                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                PrefsUtil.put(context,"isShowAD",false);
                                            }

                                            @Override
                                            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                                            }

                                            @Override
                                            public void onFinished() {

                                            }
                                        });
                                        if(!StringUtils.isEmpty(btnLink)&&btnLink.contains("http")){
                                            LogUtils.e("//图片点击跳转的");
                                            PrefsUtil.put(context,"adClick",true);
                                        }else {
                                            PrefsUtil.put(context,"adClick",false);
                                            LogUtils.e("//图片点击不跳转的");
                                        }
                                    }else {
                                        LogUtils.e("//未禁用不可以加载图片的");
                                        PrefsUtil.put(context,"isShowAD",false);
                                    }

                                }else {
                                    LogUtils.e("禁用，不显示");
                                    PrefsUtil.put(context,"isShowAD",false);
                                }

                            }

                        }else {
                            PrefsUtil.put(context,"isShowAD",false);
                        }
                    }else {
                        PrefsUtil.put(context,"isShowAD",false);
                    }


                }else {
                    PrefsUtil.put(context,"isShowAD",false);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.e("ex====="+ex.toString());
                PrefsUtil.put(context,"isShowAD",false);
            }
        });


    }


    /**
     * Asks the server for the current ad. With one, it downloads its image over the ad image file
     * and then stores the ad under the keys the constructor reads (isShowADl, beginTimel, endTimel,
     * adTimel, adLinkl). With none, or when the request, its reply or the download fails, it turns
     * the stored ad off.
     */
    public void fetchPublishNotice(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("appID",1678+"");
        params.put("noticeType",4+"");
        params.put("agentCode",5188+"");
        params.put("vip",1+"");
        params.put("points",1+"");
        // HttpUtils encodes the query itself, so the name goes in as it is.
        params.put("vname","提分点睛班");
        params.put("isAndroid",1+"");
        HttpUtils.get("https://slb-activity.examapp.example/api/functionalManagement/getPublishmanagement",params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.e("rrr==="+result);
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status != 200) {
                        // The server could not answer; the stored ad stays as it is.
                        LogUtils.e("splash ad: status " + status + " " + jsonObject.optString("msg"));
                        return;
                    }
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        // No ad is published now.
                        PrefsUtil.put(context, "isShowADl", false);
                        return;
                    }
                    // A missing or mistyped field throws, which lands in the catch below and turns
                    // the ad off.
                    JSONObject ad = jsonArray.getJSONObject(0);
                    String imgUrl = ad.getString("imgUrl");
                    final String outUrl = ad.optString("outUrl");
                    final long beginTime = ad.getLong("beginTime");
                    final long endTime = ad.getLong("endTime");
                    final int jumpTime = ad.getInt("jumpTime");
                    HttpUtils.download(imgUrl, adImagePath, new org.xutils.common.Callback.CommonCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            // Stored once its image is there, so a start never pairs an ad with
                            // a missing or older image.
                            PrefsUtil.put(context, "adTimel", jumpTime);
                            PrefsUtil.put(context, "beginTimel", beginTime);
                            PrefsUtil.put(context, "endTimel", endTime);
                            PrefsUtil.put(context, "adLinkl", outUrl);
                            PrefsUtil.put(context, "isShowADl", true);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LogUtils.e("splash ad image: " + ex);
                            PrefsUtil.put(context,"isShowADl",false);
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } catch (JSONException e) {
                    LogUtils.e("splash ad: " + e);
                    PrefsUtil.put(context,"isShowADl",false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.e("ex====="+ex.toString());
                PrefsUtil.put(context,"isShowADl",false);
            }
        });
    }

}
