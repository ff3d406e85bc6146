package com.example.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.AudioBean;
import com.example.Views.LoadingDialog;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.ads.ActivityHelper;
import com.example.ads.ImageUploader;
import com.example.ads.PrefsUtil;
import com.example.aliyunplayer.ui.DownloadedActivity;
import com.example.speechsynthesis.SpeechSynthesisOfBaiDu;
import com.example.speechsynthesis.listener.UiMessageListener;
import com.yingsoft.ksbao.jianzhu.R;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页Activity
 */
public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {


    private static final String TAG = MainActivity.class.getName();
    public static final int MAX_IMAGE_SIZE = 800;

    private static final int DOWNLOAD_REQUEST_CODE = 8327;
    //点击录音按钮
    private Button recordButton;
    private LinearLayout buttonLayout;
    private ImageView leftImage, recordingVoiceRight, coverImage;
    private TextView elapsedText;

    private GifImageView gifView;
    int outProgress;
    @SuppressLint("HandlerLeak")
    private Handler handler;

    private long startTime;            // 计时时间
    String lastLoadedUrl;
    String currentUrl2;
    private LinearLayout bottomLayout;
    private Button actionButton;
    private TextView countdownText;
    private boolean isCountdownActive;
    Runnable hideRunnable;
    private WebView webView;
    private LoadingDialog loadingDialog2;
    private Button cancelButton;
    private Button coverTopButton;
    private RelativeLayout gifLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout bottomLayout2;
    private TextView firstText;
    private TextView hintText;
    private MyBaseListView audioListView;
    private AudioAdapter audioAdapter;
    private List<AudioBean> audioBeans;
    private ScrollView contentScroll;
    private RelativeLayout errorLayout;
    private Button retryButton;
    private TextView adviceText;
    private Button checkButton;
    private TextView errorText;

    private boolean isClicked;
    private boolean autoPlayNext;
    private FrameLayout fullScreenLayout;
    private String videoUrl;
    private ImageUploader imageUploader;
    private AliyunVodPlayer vodPlayer;
    private RelativeLayout bottomBar;
    private SurfaceView surfaceView;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private RelativeLayout noticeLayout;
    private static boolean isGuideMode = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int ASK_PAY_TYPE = 1111;

    class HeadEditBridge {
        public HeadEditBridge(Context context) {

        }

        @JavascriptInterface
        public void editHeadOnAndroid(String affirmTeacherImage, String coverImage) {
            if (!StringUtils.isEmpty(affirmTeacherImage) && !StringUtils.isEmpty(coverImage)) {
                MainActivity.this.coverPath = coverImage;
                MainActivity.this.avatarPath = affirmTeacherImage;
            }
            ActivityHelper.start(MainActivity.this, 1);
        }
    }

    private void scheduleLoadTimeout(final int progress1, final String url, final Timer timer) {
        LogUtils.e("--@11页面开始加载1timeout-----url---" + url + "**********outUrl*" + currentUrl2 + "---progress---" + progress1 + "**********outProgress*" + outProgress);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.e("--11页面开始加载1timeout-----progress---" + progress1 + "**********outProgress*" + outProgress);
                LogUtils.e("--11页面开始加载1timeout-----url---" + url + "**********outUrl*" + currentUrl2);
                LogUtils.e("--11页面开始加载1timeout-----outUrl---" + currentUrl2 + "**********outUrl1*" + lastLoadedUrl);
                if (url.equals(currentUrl2)) {
                    if (outProgress < 100) {
                        Log.d("11testTimeout页面开始加载", "timeout...........");
                        LogUtils.e("11timeout页面开始加载--------");
                        Message msg = new Message();
                        msg.what = 7027;
                        msg.arg1 = outProgress;
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", outProgress);
                        bundle.putString("url", url);
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                    }
                    timer.cancel();
                    timer.purge();

                } else {
                    LogUtils.e("--结束11页面开始加载1timeout--------");
                    timer.cancel();
                    timer.purge();
                }
            }
        }, startTime, 1);// 开始延时执行
    }

    /**
     * 初始化控件
     */
    protected void initViews2() {
        loadingDialog2 = new LoadingDialog(this);
        loadingDialog2.setCanceledOnTouchOutside(false);
        errorLayout = findViewById(R.id.show_error);
        retryButton = findViewById(R.id.btn_reload);
        adviceText = findViewById(R.id.show_advice);
        checkButton = findViewById(R.id.btn_check);
        errorText = findViewById(R.id.tv_internet_info);
        imageUploader = new ImageUploader(this, webView);


        bottomLayout2 = findViewById(R.id.layout_video);

        actionButton = findViewById(R.id.btn_video_jump);
        countdownText = findViewById(R.id.tv_countdown);
        bottomLayout = findViewById(R.id.layout_countdown_jump);

        fullScreenLayout = (FrameLayout) findViewById(R.id.full_screen);
        audioListView = (MyBaseListView) findViewById(R.id.lv_audios);
        elapsedText = (TextView) findViewById(R.id.tv_recording_voice_length);
        recordButton = (Button) findViewById(R.id.btn_record);
        buttonLayout = (LinearLayout) findViewById(R.id.layout_recording_anim);
        cancelButton = (Button) findViewById(R.id.layout_cover_bottom);
        coverTopButton = (Button) findViewById(R.id.layout_cover_top);
        leftImage = (ImageView) findViewById(R.id.iv_recording_voice_left);
        recordingVoiceRight = (ImageView) findViewById(R.id.iv_recording_voice_right);
        recordButton.setOnClickListener(this);
        audioAdapter = new AudioAdapter(this, R.layout.list_audio_item, audioBeans);

        headerLayout = (RelativeLayout) findViewById(R.id.layout_title_audios);
        firstText = (TextView) findViewById(R.id.tv_question_title);
        hintText = (TextView) findViewById(R.id.tv_remind);

        contentScroll = (ScrollView) findViewById(R.id.sv_text_and_audios);

        coverImage = findViewById(R.id.show_pop);
        UiMessageListener.setCheckoutSpeechListener(new UiMessageListener.CheckoutSpeechListener() {
            @Override
            public void checkoutFinsh(String str) {
                LogUtils.e("语音合成，checkoutFinsh语音合成正常播放完成" + str);
                if (str.contains("章节")) {
                    LogUtils.e("语音合成，showReadPartcheckoutFinsh语音合成正常播放完成" + str);
                    if (str.contains("end")) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.loadUrl("javascript:playCompletion('true')");
                                }
                                PrefsUtil.put(MainActivity.this, "YUYINKEY_ARR", 0);
                            }
                        });
                    } else if (str.contains("continue")) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String yuyinIndexStr = (String) PrefsUtil.get(MainActivity.this, "DATIYE_FORMAT", "");

                                LogUtils.e("-----本章未完待续--：" + yuyinIndexStr);
                                if (yuyinIndexStr != null && yuyinIndexStr.length() > 0) {
                                    SpeechSynthesisOfBaiDu.getInstance(MainActivity.this);
                                    SpeechSynthesisOfBaiDu.playSpeech(yuyinIndexStr, MainActivity.this, 1);
                                } else {
                                    ToastUtils.showShort("语音合成数据源为空");
                                }
                            }
                        });
                    }
                } else {
                    LogUtils.e("语音合成，showReadPart" + str);
                    if (str.contains("end")) {
                        LogUtils.e("语音合成，checkoutFinsh语音合成正常播放完成" + str);
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gifView.setTag(null);
                                gifView.setImageResource(0);
                                gifView.setBackgroundResource(R.drawable.noplay);
                                if (webView != null) {
                                    LogUtils.e("语音合成，showReadPart");
                                    webView.loadUrl("javascript:showReadPart('end')");
                                }
                                PrefsUtil.put(MainActivity.this, "YUYINKEY_ARR", 0);
                            }
                        });
                    } else if (str.contains("continue")) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                LogUtils.e("-----本章未完待续--：");
                                String yuyinIndexStr = (String) PrefsUtil.get(MainActivity.this, "KouDaiMiJiYuYin", "");
                                if (yuyinIndexStr != null && yuyinIndexStr.length() > 0) {
                                    SpeechSynthesisOfBaiDu.getInstance(MainActivity.this);
                                    SpeechSynthesisOfBaiDu.playSpeech(yuyinIndexStr, MainActivity.this, 0);
                                } else {
                                    ToastUtils.showShort("语音合成数据源为空");
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void checkoutStart(String startText) {
                LogUtils.e("语音合成，checkoutFinsh语音合成正常开始播放" + startText);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && !startText.contains("章节")) {
                            LogUtils.e("语音合成，showReadPart" + startText);
                            if (startText.contains("continue")) {
                                String[] text1 = startText.split(",");
                                webView.loadUrl("javascript:showReadPart('" + text1[0] + "')");
                                LogUtils.e("语音合成，showReadPart" + startText);
                            } else {
                                webView.loadUrl("javascript:showReadPart('" + startText + "')");
                                LogUtils.e("语音合成，showReadPart" + startText);
                            }
                        }
                    }
                });
            }
        });
        gifView = (GifImageView) findViewById(R.id.kdmj_ly_button);


        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtils.e("语音合成，点击开始播放：");
                boolean paused = false;
                final Object tag = gifView.getTag();
                LogUtils.e("语音合成，点击" + "---" + tag);
                if (tag == null) {
                    LogUtils.e("语音合成,刚进入播放");
                    {
                        String yuyinIndexStr = (String) PrefsUtil.get(MainActivity.this, "KouDaiMiJiYuYin", "");
                        if (yuyinIndexStr != null && yuyinIndexStr.length() > 0) {
                            SpeechSynthesisOfBaiDu.getInstance(MainActivity.this);
                            SpeechSynthesisOfBaiDu.playSpeech(yuyinIndexStr, MainActivity.this, 0);
                            paused = false;
                        } else {
                            ToastUtils.showShort("语音合成数据源为空");
                            paused = true;
                        }
                    }

                } else {
                    if ((boolean) tag) {
                        LogUtils.e("语音合成,点击暂停播放");
                        paused = true;
                        SpeechSynthesisOfBaiDu.getInstance(MainActivity.this).pause();
                    } else {
                        LogUtils.e("语音合成,点击继续播放");
                        paused = false;
                        SpeechSynthesisOfBaiDu.getInstance(MainActivity.this).resume();
                    }
                }
                if (paused) {
                    gifView.setImageResource(0);
                    gifView.setBackgroundResource(R.drawable.noplay);
                    gifView.setTag(false);
                    ToastUtils.showShort("暂停播放音频");
                } else {
                    gifView.setImageResource(0);
                    gifView.setBackgroundResource(R.drawable.playinggif);
                    gifView.setTag(true);
                    ToastUtils.showShort("播放音频");
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCountdownActive = false;
                bottomLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                handler.removeCallbacks(hideRunnable);
                showVideo(false, videoUrl);
            }
        });
        final ImageView adView = findViewById(R.id.show_ad);
        final TextView jumpText = findViewById(R.id.jump);
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adView.setVisibility(View.GONE);
                jumpText.setVisibility(View.GONE);
                gifLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });

        bottomBar = (RelativeLayout) findViewById(R.id.top_rel);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        ImageView fullscreen = (ImageView) findViewById(R.id.fullscreen);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_bottoms);
        vodPlayer = new AliyunVodPlayer(this);
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getScreenRotation() == 0) {
                    bottomBar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
                    params1.setMargins(0, dpToPx(MainActivity.this, 40), 0, 0);
                    bottomLayout2.setLayoutParams(params1);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
                    params1.setMargins(0, 0, 0, 0);
                    bottomLayout2.setLayoutParams(params1);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.shrink));
                }
            }
        });
        //设置surface回调
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "surfaceCreated");
                //surface创建完成之后，设置显示
                vodPlayer.setDisplay(holder);

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "surfaceChanged");
                //surface尺寸变化的时候调用，比如横竖屏切换
                vodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "surfaceDestroyed");

            }
        });
        surfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isGuideMode && isCountdownActive) {
                    layout.setVisibility(View.GONE);
                } else {
                    if (layout.getVisibility() == View.VISIBLE) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                        noticeLayout.setVisibility(View.GONE);
                    }
                }
                if (getScreenRotation() == 0) {
                    bottomBar.setVisibility(layout.getVisibility());
                }

            }
        });

        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeText = (TextView) findViewById(R.id.current);
        totalTimeText = (TextView) findViewById(R.id.total);
        Button replay = (Button) findViewById(R.id.next);

        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DownloadedActivity.class);
                startActivity(intent);
            }
        });
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_rev);
        noticeLayout.setVisibility(View.GONE);
        TextView cancel = (TextView) findViewById(R.id.notice_button_cancel);
        cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        cancel.getPaint().setAntiAlias(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoPlayNext = false;
                noticeLayout.setVisibility(View.GONE);
                if (getScreenRotation() == 0) {
                    RelativeLayout layout = findViewById(R.id.layout_bottoms);
                    layout.setVisibility(bottomBar.getVisibility());
                }
            }
        });
        TextView replayText = (TextView) findViewById(R.id.notice_button_replay);
        replayText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        replayText.getPaint().setAntiAlias(true);
        replayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重播
                if (vodPlayer != null) {
                    vodPlayer.replay();
                    noticeLayout.setVisibility(View.GONE);
                    isClicked = false;
                    autoPlayNext = true;
                }
                if (getScreenRotation() == 0) {
                    RelativeLayout layout = findViewById(R.id.layout_bottoms);
                    layout.setVisibility(bottomBar.getVisibility());
                }
            }
        });

    }
}
