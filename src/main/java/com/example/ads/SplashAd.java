package com.example.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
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
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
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
 * Shows a full-screen splash image with a skip countdown when stored preferences say an ad is
 * active, then refreshes those preferences from the network.
 */
public class SplashAd {

    private RelativeLayout rootLayout;
    private ImageView adImage;
    private TextView skipText;
    private String adImagePath;
    private Context context;
    private Timer timer;
    private int countdown;
    private int jumpTime;

    /**
     * Must be built on a thread with a Looper, normally the main thread, because timerHandler is
     * created with the no-argument Handler constructor during construction.
     */
    public SplashAd(RelativeLayout rootLayout,Context context, ImageView adImage, TextView skipText) {
        super();
        this.rootLayout = rootLayout;
        // The system UI stays hidden until a branch below decides no ad is shown, or until the
        // countdown ends.
        rootLayout.setSystemUiVisibility(View.INVISIBLE);
        this.context = context;
        this.adImage = adImage;
        this.skipText = skipText;
        this.adImagePath = context.getFilesDir().getAbsolutePath()+"/ads.png";
        // These casts unbox, so the keys must stay stored as boolean, long and int;
        // fetchPublishNotice writes them with those types.
        boolean isShowADl = (boolean) PrefsUtil.get(context, "isShowADl", false);
        long beginTime = (long) PrefsUtil.get(context, "beginTimel", (long) 0);
        long endTime = (long) PrefsUtil.get(context, "endTimel", (long) 0);

        if(isShowADl){
            SimpleDateFormat formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Stored begin and end times are compared in epoch seconds, and both bounds are
            // exclusive.
            long currentTime = new Date().getTime()/1000;
            if(currentTime > beginTime && currentTime < endTime){
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(adImagePath));
                    adImage.setImageBitmap(bitmap);
                    adImage.setVisibility(View.VISIBLE);
                    skipText.setVisibility(View.VISIBLE);
                    jumpTime = (int) PrefsUtil.get(context, "adTimel", 5);
                    skipText.setText("点击跳过"+jumpTime+"s");

                    // With the default of 5, ticks at 0.5s, 1.5s, 2.5s, 3.5s and 4.5s count down
                    // to 0, and the tick at 5.5s hides the ad; every later tick repeats the hide.
                    countdown = jumpTime;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            /**
                             * 由于TimerTask的run方法中不能直接操作控件，否则会出现异常
                             * 所以此处需要借助Handler将消息传递出去，在handleMessage中操作控件
                             */
                            timerHandler.sendEmptyMessage(0);
                        }
                    }, 500,1000);
                } catch (FileNotFoundException e) {
                    // A missing image file falls back to the no-ad layout instead of showing an
                    // empty frame.
                    e.printStackTrace();
                    LogUtils.e("e---"+e.toString());
                    adImage.setVisibility(View.GONE);
                    skipText.setVisibility(View.GONE);
                    this.rootLayout.setSystemUiVisibility(View.VISIBLE);
                }

            }else {
                adImage.setVisibility(View.GONE);
                skipText.setVisibility(View.GONE);
                this.rootLayout.setSystemUiVisibility(View.VISIBLE);
            }

        }else {

            adImage.setVisibility(View.GONE);
            skipText.setVisibility(View.GONE);

            this.rootLayout.setSystemUiVisibility(View.VISIBLE);
        }

        // The fetch only updates preferences and the cached image, so its result affects the next
        // construction, not the splash already decided above.
        fetchPublishNotice();
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before the timer
     * posts to it. Timer callbacks run on the timer's own thread; this handler moves the view
     * changes to the thread that built the object.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (countdown > 0) {
                    countdown--;
                    skipText.setText("点击跳过"+countdown+"s");
                } else {
                    adImage.setVisibility(View.GONE);
                    skipText.setVisibility(View.GONE);
                    rootLayout.setSystemUiVisibility(View.VISIBLE);//显示虚拟按键&状态栏
                }
            }
        }
    };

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
                Result<List<TestBean>> list1 = new Gson().fromJson(result, new TypeToken<Result<List<TestBean>>>(){}.getType());
                if (list1.getStatus() == 200) {
                    List<TestBean> testBeans = list1.getData();

                    if(ObjectUtils.isNotEmpty(testBeans)){
                        int size1 = testBeans.size();
                        for (int i=0;i<size1;i++){
                            String clientType =testBeans.get(i).getClientType();
                            if(!StringUtils.isEmpty(clientType)&&clientType.contains("Android")){
                                list.add(testBeans.get(i));
                            }

                        }
                        if(ObjectUtils.isNotEmpty(list)){
                            int size2 =list.size();
                            // With several Android entries, the last one in response order wins.
                            TestBean testBean = list.get(size2-1);
                            LogUtils.e("list：：："+size2);
                            LogUtils.e("testbean::"+testBean.toString());
                            if(ObjectUtils.isNotEmpty(testBean.getClientType())&&testBean.getClientType().contains("Android")){//指定安卓
                                String imgUrl = testBean.getUrl();
                                int showType= testBean.getEnabled();

                                // An enabled value of 0 turns the ad off even when an image URL is
                                // present.
                                if(!StringUtils.isEmpty(imgUrl)&&showType!=0){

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
     * Requests the publish notice, saves the first returned entry under the keys the constructor
     * reads, then downloads its image over adImagePath.
     */
    public void fetchPublishNotice(){
        Map<String, String> params = new HashMap<String, String>();
        List<TestBean> list = new ArrayList<TestBean>();
        // Numbers are appended to "" because the parameter map holds only strings.
        params.put("appID",1678+"");
        params.put("noticeType",4+"");
        params.put("agentCode",5188+"");
        params.put("vip",1+"");
        params.put("points",1+"");
        params.put("vname","%E6%8F%90%E5%88%86%E7%82%B9%E7%9D%9B%E7%8F%AD");
        params.put("isAndroid",1+"");
        HttpUtils.get("https://slb-activity.examapp.example/api/functionalManagement/getPublishmanagement",params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.e("rrr==="+result);
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    int status = jsonObject.getInt("status");
                    // A non-200 status or an empty data array leaves the previously stored values
                    // unchanged.
                    if(status==200){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray!=null&&jsonArray.length()>0){
                            // getString, getLong and getInt throw on a missing or mistyped field,
                            // which lands in the catch below and turns the ad off.
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                            String imgUrl =jsonObject1.getString("imgUrl");
                            String outUrl =jsonObject1.getString("outUrl");
                            long beginTime =jsonObject1.getLong("beginTime");
                            long endTime =jsonObject1.getLong("endTime");
                            int jumpTime =jsonObject1.getInt("jumpTime");
                            // The flag turns on before the image arrives; only a failed download
                            // turns it back off.
                            PrefsUtil.put(context,"isShowADl",true);
                            PrefsUtil.put(context,"adTimel",jumpTime);
                            PrefsUtil.put(context,"beginTimel",beginTime);
                            PrefsUtil.put(context,"endTimel",endTime);
                            PrefsUtil.put(context,"adLinkl",outUrl);

                            HttpUtils.download(imgUrl, adImagePath, new org.xutils.common.Callback.CommonCallback<File>() {
                                @Override
                                public void onSuccess(File result) {
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    PrefsUtil.put(context,"isShowADl",false);
                                }

                                @Override
                                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
