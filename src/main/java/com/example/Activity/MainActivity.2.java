package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Bean.AudioBean;
import com.example.MyApplication;
import com.example.Views.BackPopupWindow;
import com.example.Views.CustomAlertDialog;
import com.example.Views.DefaultHeadPopupWindow;
import com.example.Views.ImagePopupWindow;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.ads.ActivityHelper;
import com.example.ads.HtmlImageGetter;
import com.example.ads.PrefsUtil;
import com.example.ads.ShareHelper;
import com.example.ads.TimeFormatter;
import com.example.ads.ToolbarHelper;
import com.example.aliyunplayer.db.bean.VideoProgressBean;
import com.example.aliyunplayer.database.DownloadDatabase;
import com.example.aliyunplayer.download.NewVideoDownloadHelper;
import com.example.aliyunplayer.download.VideoDownloadHelper;
import com.example.aliyunplayer.ui.DownloadManagerActivity;
import com.example.aliyunplayer.ui.VideoManagerActivity;
import com.example.device.info.DeviceHelper;
import com.example.device.info.DeviceInfo;
import com.example.htmlinterface.NewVideoDownload;
import com.example.speechsynthesis.SpeechSynthesisOfBaiDu;
import com.example.video.net.NetworkTypeHelper;
import com.format.DurationFormatter;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yingsoft.ksbao.jianzhu.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import me.nereo.multi_image_selector.MultiImageSelector;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    private static final int REQUEST_CODE_1222 = 1222;
    private static int payType;
    public static final int MSG_VIDEO_URL_FAILED = 800;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int REQUEST_CODE_1111 = 1111;
    public static final String messageKey = "message";
    private static final int MSG_MAINTENANCE = 987;
    private static final int MSG_CLEAR_DATA = 765;
    private static final int MAX_PERMISSION_ATTEMPTS = 9;
    public static boolean debugFlag = false;
    private static boolean isGuideMode = false;
    private static boolean hasLocalVideo = false;
    private static boolean wifiConnected = false;
    private WebView webView;
    private BackPopupWindow controlsView;
    private TextView countdownText;
    private LinearLayout bottomLayout;
    private FrameLayout frameLayout;
    private Button actionButton;
    private RelativeLayout videoLayout;
    private ImageView coverImage;
    private String videoUrl;
    private boolean isCountdownActive;
    private AliyunVodPlayer vodPlayer;
    private Button retryButton;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private ImagePopupWindow headPopup;
    private DefaultHeadPopupWindow listPopup;
    private IWXAPI wxApi;
    private String currentUrl;
    private TextView adviceText;
    private String nextVideoParam;
    private AlertDialog timeoutDialog;
    private RelativeLayout noticeLayout;
    private String questionContent;
    private AudioAdapter audioAdapter;
    private boolean recordStopped;
    private boolean autoStopDisabled;
    private ScrollView contentScroll;
    private MyBaseListView audioListView;
    private TextView questionText;
    private TextView elapsedText;
    private TextView hintText;
    private Button cancelButton;
    private Button recordButton;
    private Button answerButton;
    private LinearLayout buttonLayout;
    private RelativeLayout contentLayout;
    private GifImageView gifView;
    private RelativeLayout errorNetLayout;
    private int currentSecond;
    private long recordStartTime;
    private long recordEndTime;
    public String wxLoginData;
    private int headPickRequestCode = 6;
    private String yingsoftFileDir = AppConfig.ROOT_DIR + "/yingsoft/file";
    private String currentVideoId = "";
    private String tempVideoPath = dataDir + "/Temporary.mp4";
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private int countdownTime = 153;
    private final int msgBatchDownload;
    private boolean isBatchDownload;
    private String batchDownloadData;
    private String videoJson;
    private boolean autoPlayNext;
    private final int msgPlayNext;
    private boolean hasNextVideo;
    private List<String> localVideoList;
    private Handler downloadTipHandler;
    private final int msgNewVideoDownload;
    public Context appContext;
    private boolean isClicked;
    private long loadTimeout;
    int outProgress;
    private boolean isLast;
    private String shareContent;
    private String shareData;
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private String lastVideoId;
    private String videoLoadedEvent;
    private String shareState;
    private String payPlanName;
    private String payPlanId;
    private final int msgSendUserName;
    private final int msgReload;
    private final int msgCheckFirst;
    private boolean isReady;
    Runnable hideRunnable;
    private Handler timerHandler;
    private UMShareListener shareListener;
    private BroadcastReceiver networkReceiver;
    private boolean dataCleared;
    private final int msgSetLocalStorage;
    private View.OnClickListener menuClickListener;
    int[] syncLock;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener headPopupListener;
    private boolean isRecording;
    private boolean showAudioList;
    private String currentFlag;
    private List<AudioBean> audioBeans;
    private DeviceHelper deviceHelper;
    private com.czt.mp3recorder.c_2 mp3Recorder;
    private ToolbarHelper downloadHelper;
    private File audioRecordDir;
    private int maxRecordSeconds;
    private Runnable scrollToBottomRunnable;
    private Runnable scrollToTopRunnable;
    Runnable recordTimerRunnable;

    /**
     * JS bridge used by the page to start editing the user's avatar.
     */
    class HeadEditBridge {
        public HeadEditBridge(Context context) {}

        @JavascriptInterface
        public void editHeadOnAndroid(String s1, String s2) {
            if (!StringUtils.isEmpty(s1) && !StringUtils.isEmpty(s2)) {
                headEditValue = s2;
                headEditKey = s1;
            }
            ActivityHelper.selectImage(MainActivity.this, 1);
        }
    }

    /**
     * JS bridge used by the page to send an image in the chat.
     */
    private class ChatImageBridge {
        public ChatImageBridge(Context context) {}

        @JavascriptInterface
        public void chatImage(String url) {
            chatImagePath = url;
            ActivityHelper.selectImage(MainActivity.this, 2);
        }
    }

    public MainActivity() {
        msgBatchDownload = 117;
        isBatchDownload = false;
        batchDownloadData = "";
        videoJson = "";
        autoPlayNext = true;
        msgPlayNext = 1003;
        hasNextVideo = false;
        localVideoList = new ArrayList<>();
        downloadTipHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1835) {
                    MainActivity.hasLocalVideo = false;
                    new CustomAlertDialog(MainActivity.this).builder().setTitle("\u6e29\u99a8\u63d0\u793a")
                            .setMessage("\u7f13\u5b58\u4efb\u52a1\u6dfb\u52a0\u6210\u529f")
                            .setPositiveButton("\u67e5\u770b\u7f13\u5b58\u4efb\u52a1", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handler.sendEmptyMessage(1290);
                        }
                    }).setNegativeButton("\u518d\u770b\u770b", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    }).show();
                }
            }
        };
        msgNewVideoDownload = 11246;
        appContext = this;
        isClicked = false;
        loadTimeout = 10000L;
        outProgress = 0;
        isLast = true;
        shareContent = "";
        shareData = "";
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 99:
                        {
                            DeviceInfo deviceInfo = new DeviceInfo(MainActivity.this);
                            String userName = (String) PrefsUtil.get(MainActivity.this, "USERNAME", "");
                            String password = (String) PrefsUtil.get(MainActivity.this, "PASSWORD", "");
                            String guid = (String) PrefsUtil.get(MainActivity.this, "GUID", "");
                            String params = "clientType:android*androidVersion:v1.0*imei:" + deviceInfo.getDeviceId().toString()
                                    + "*username:" + userName + "*pwd:" + password + "*guid:" + guid;
                            webView.loadUrl("javascript:getandroidparam('" + params + "')");
                            break;
                        }
                    case 111:
                        {
                            listPopup = new DefaultHeadPopupWindow(MainActivity.this, itemClickListener);
                            listPopup.showAtLocation(findViewById(R.id.mWebView),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            break;
                        }
                    case 117:
                        {
                            boolean downloadState = hasDownloadTask();
                            LogUtils.e("data-----::" + videoJson + "::::" + downloadState);
                            VideoDownloadHelper.download(videoJson,
                                    (MyApplication) getApplication(), MainActivity.this);
                            downloadTipHandler.sendEmptyMessageDelayed(1835, 1000L);
                            break;
                        }
                    case 11246:
                        {
                            videoJson = NewVideoDownload.getVideoJson();
                            LogUtils.e("videoJson_new\u89c6\u9891\u4e0b\u8f7d--" + videoJson);
                            NewVideoDownloadHelper.download(videoJson,
                                    (MyApplication) getApplication(), MainActivity.this);
                            downloadTipHandler.sendEmptyMessageDelayed(1835, 1000L);
                            break;
                        }
                    case 119:
                        {
                            PrefsUtil.put(MainActivity.this, "isAllDownload", Boolean.valueOf(true));
                            String data = message.getData().getString("data");
                            LogUtils.e("data\u8df3\u8f6c\u754c\u9762\uff1a\uff1a\uff1a" + data);
                            Intent intent = new Intent(MainActivity.this, DownloadManagerActivity.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                            break;
                        }
                    case 123:
                        {
                            MainActivity.hasLocalVideo = false;
                            MainActivity.isGuideMode = false;
                            coverImage.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            actionButton.setVisibility(View.GONE);
                            countdownText.setText("153s");
                            batchDownloadData = "";
                            cancelProgressUpdate();
                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                videoLayout.setVisibility(View.GONE);
                            }
                            if (FileUtils.isFileExists(tempVideoPath)) {
                                FileUtils.deleteFile(tempVideoPath);
                            }
                            break;
                        }
                    case 321:
                        webView.loadUrl("javascript:vocieaddEventListener()");
                        break;
                    case 333:
                        showVideoWindow();
                        break;
                    case 444:
                        ToastUtils.showShort("\u590d\u5236\u6210\u529f\uff01");
                        break;
                    case 555:
                        prepareVideoWindow();
                        LogUtils.e("---------SHOW_VIDEO_WINDOW_AND_SET_UP-----------");
                        if (MainActivity.isGuideMode) {
                            isCountdownActive = true;
                        }
                        if (MainActivity.hasLocalVideo) {
                            showVideo(isCountdownActive, videoUrl);
                        }
                        break;
                    case 700:
                        actionButton.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.VISIBLE);
                        break;
                    case 707:
                        noticeLayout.setVisibility(View.GONE);
                        break;
                    case 709:
                        // Offers to resume the video from the last saved position
                        if (!isCountdownActive) {
                            try {
                                String progressInfo = (String) PrefsUtil.get(MainActivity.this, "videoProgressInfo", "");
                                if (progressInfo != null && progressInfo.length() > 0) {
                                    LogUtils.e("\u4e0b\u4e2a\u89c6\u9891--setVideoProgressInfo--" + progressInfo
                                            + currentVideoId);
                                    JSONObject object = new JSONObject(progressInfo);
                                    String savedVideoId = object.getString("videoID");
                                    int percent = object.getInt("percent");
                                    int durationSeconds = message.arg1 / 1000;
                                    if (percent > 0 && percent < durationSeconds && currentVideoId.equals(savedVideoId)) {
                                        findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                                        int progressVideo = percent * 1000;
                                        LogUtils.e("initAliPlayer::setVideoProgressInfo::progressVideo::" + progressVideo);
                                        LogUtils.e("\u4e0b\u4e2a\u89c6\u9891\uff1a\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e\uff1a"
                                                + TimeFormatter.format(progressVideo));
                                        ((TextView) findViewById(R.id.notice_txt))
                                                .setText("\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e\uff1a"
                                                + TimeFormatter.format(progressVideo));
                                        findViewById(R.id.notice_button_cancel).setVisibility(View.GONE);
                                        findViewById(R.id.notice_button_replay).setVisibility(View.VISIBLE);
                                        noticeLayout.setVisibility(View.VISIBLE);
                                        replayerDClick(progressVideo);
                                        LogUtils.e("\u4e0b\u4e2a\u89c6\u9891\uff1asetVideoProgressInfo\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653eisClicked\uff1a"
                                                + isClicked);
                                        handler.sendEmptyMessageDelayed(707, 3000L);
                                        break;
                                    }
                                    if (percent == durationSeconds) {
                                        LogUtils.e("\u4e0b\u4e2a\u89c6\u9891setVideoProgressInfo\uff1a\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e\uff1a\u6709\u6570\u636e\u5e93\u8bb0\u5f55\uff0c\u4e0a\u6b21\u64ad\u653e\u5b8c\u6210\u4e86");
                                        noticeLayout.setVisibility(View.GONE);
                                        findViewById(R.id.layout_bottoms).setVisibility(View.VISIBLE);
                                        break;
                                    }
                                    LogUtils.e("\u4e0b\u4e2a\u89c6\u9891setVideoProgressInfo\uff1a\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e\uff1a\u65e0\u8bb0\u5f55");
                                    noticeLayout.setVisibility(View.GONE);
                                    findViewById(R.id.layout_bottoms).setVisibility(View.VISIBLE);
                                    break;
                                }
                                LogUtils.e("setVideoProgressInfo\u4e0b\u4e2a\u89c6\u9891\uff1a\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e\uff1ajsons==null||jsons.length==0==="
                                        + progressInfo);
                                noticeLayout.setVisibility(View.GONE);
                                findViewById(R.id.layout_bottoms).setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.e("setVideoProgressInfo\u4e0b\u4e2a\u89c6\u9891\uff1a\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e\uff1acatch");
                                noticeLayout.setVisibility(View.GONE);
                                findViewById(R.id.layout_bottoms).setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 765:
                        {
                            dataCleared = true;
                            if (webView != null) {
                                webView.clearFormData();
                                webView.clearHistory();
                                webView.clearCache(true);
                                webView.loadUrl("https://portal.example?ac=5188");
                            }
                            break;
                        }
                    case 789:
                        LogUtils.e("\u672c\u5730\u89c6\u9891\u5217\u8868\uff1a" + listSavedVideoIds());
                        LogUtils.e("\u672c\u5730\u89c6\u9891\u5217\u8868\uff1a" + listEncryptedVideoIds());
                        webView.loadUrl("javascript:apprecieve('" + listSavedVideoIds() + "')");
                        break;
                    case 800:
                        Toast.makeText(MainActivity.this,
                                "\u83b7\u53d6\u89c6\u9891\u5730\u5740\u5931\u8d25\uff01\uff01", Toast.LENGTH_SHORT).show();
                        break;
                    case 987:
                        ToastUtils.showShort("\u529f\u80fd\u7ef4\u62a4\u4e2d...");
                        break;
                    case 1003:
                        // Marks the current video as completed and asks the page for the next one
                        if (nextVideoParam != null) {
                            String nextParam = nextVideoParam.replace("\"", "") + ",phone";
                            LogUtils.e("\u89c6\u9891id---" + nextVideoParam + ";" + nextParam);
                            DownloadDatabase database = new DownloadDatabase(MainActivity.this);
                            VideoProgressBean progressBean = new VideoProgressBean(currentVideoId,
                                    "Completed", 0);
                            LogUtils.e("VideoProgressBean::" + progressBean.toString());
                            database.update(progressBean, 3);
                            lastVideoId = currentVideoId;
                            LogUtils.e("\u4e0a\u4e00\u4e2a\u89c6\u9891\u81ea\u52a8\u64ad\u653e\u4e0b\u4e00\u4e2a\u8bf7\u6c42\u63a5\u53e3\uff1a\uff1avideoID\uff1a"
                                    + currentVideoId);
                            webView.loadUrl("javascript:clickShowNextVideo('" + nextParam + "')");
                        }
                        break;
                    case 1005:
                        {
                            String userName = (String) PrefsUtil.get(MainActivity.this, "USERNAMEMUST", "");
                            LogUtils.e("SEND_USER_NAME::1" + userName);
                            if (userName == null || userName.length() <= 0) {
                                userName = "false";
                            }
                            LogUtils.e("SEND_USER_NAME::2" + userName);
                            webView.loadUrl("javascript:hasDefaultUser(" + userName + ")");
                            break;
                        }
                    case 1030:
                        webView.loadUrl("javascript:setLocalStorageAndorid()");
                        break;
                    case 1044:
                        {
                            int action = message.arg1;
                            int pauseState = message.arg2;
                            if (action == 0) {
                                String data = message.getData().getString("data");
                                LogUtils.e("\u7ae0\u8282\u7ec3\u4e60\u8bed\u97f3\u5408\u6210\uff1a" + data);
                                PrefsUtil.put(MainActivity.this, "DATIYE_FORMAT", data);
                                SpeechSynthesisOfBaiDu.getInstance(MainActivity.this);
                                SpeechSynthesisOfBaiDu.playSpeech(data, MainActivity.this, 1);
                                break;
                            }
                            if (action == 2) {
                                SpeechSynthesisOfBaiDu.getInstance(MainActivity.this).stop();
                                break;
                            }
                            if (action == 1) {
                                if (pauseState == 0) {
                                    SpeechSynthesisOfBaiDu.getInstance(MainActivity.this).pause();
                                    break;
                                }
                                if (pauseState == 1) {
                                    SpeechSynthesisOfBaiDu.getInstance(MainActivity.this).resume();
                                }
                            }
                            break;
                        }
                    case 1100:
                        {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            buttonLayout.setLayoutParams(params);
                            resetRecordView();
                            webView.loadUrl("javascript:toAndroidCancelVoice("
                                    + ((Boolean) message.obj).booleanValue() + ")");
                            break;
                        }
                    case 1101:
                        procLoadData();
                        break;
                    case 1110:
                        {
                            String planData = payPlanId + "*" + payPlanName;
                            webView.loadUrl("javascript:paysuccessplans('" + planData + "')");
                            break;
                        }
                    case 1200:
                        updateVideoList();
                        break;
                    case 1203:
                        {
                            int action = message.arg1;
                            if (gifView != null) {
                                if (action == 1) {
                                    boolean stopped = true;
                                    if (message.arg2 == 1) {
                                        if (gifView.getTag() != null) {
                                            SpeechSynthesisOfBaiDu.getInstance(MainActivity.this).stop();
                                        }
                                        gifView.setTag(null);
                                    } else {
                                        stopped = false;
                                    }
                                    LogUtils.e("\u8bed\u97f3\u5408\u6210,\u7ae0\u8282\u5207\u6362-" + stopped);
                                    if (stopped) {
                                        gifView.setImageResource(0);
                                        gifView.setBackgroundResource(R.drawable.noplay);
                                    }
                                    gifView.setVisibility(View.VISIBLE);
                                    break;
                                }
                                if (action == 2) {
                                    LogUtils.e("\u8bed\u97f3\u5408\u6210\uff1a\u5207\u6362\u64ad\u653e\u5185\u5bb9");
                                    String speechText = (String) PrefsUtil.get(MainActivity.this, "KouDaiMiJiYuYin", "");
                                    if (speechText != null && speechText.length() > 0 && gifView != null) {
                                        if (gifView.getTag() != null) {
                                            SpeechSynthesisOfBaiDu.getInstance(MainActivity.this).stop();
                                        }
                                        gifView.setTag(null);
                                        gifView.callOnClick();
                                        break;
                                    }
                                    ToastUtils.showShort("\u8bed\u97f3\u5408\u6210\u9519\u8bef");
                                    break;
                                }
                                gifView.setVisibility(View.GONE);
                            }
                            break;
                        }
                    case 1206:
                        {
                            String isOne = (String) PrefsUtil.get(MainActivity.this, "isOne", "true");
                            switch (isOne) {
                                case "true":
                                    PrefsUtil.put(MainActivity.this, "isOne", "false");
                                    break;
                                default:
                                    break;
                            }
                            webView.loadUrl("javascript:getIsFirst('" + isOne + "')");
                            break;
                        }
                    case 1222:
                        coverImage.setVisibility(View.GONE);
                        break;
                    case 1234:
                        webView.loadUrl("javascript:isOtherPlanForm('')");
                        break;
                    case 1290:
                        webView.loadUrl("javascript:newgetVideoManage()");
                        break;
                    case 2000:
                        webView.loadUrl("javascript:toAndroidCancelVoice("
                                + ((Boolean) message.obj).booleanValue() + ")");
                        stopRecording();
                        break;
                    case 2001:
                        Toast.makeText(getApplicationContext(),
                                "\u6743\u9650\u4e0d\u8db3,\u8bf7\u5230\u8bbe\u7f6e-\u5e94\u7528\u7a0b\u5e8f-\u6743\u9650\u4e2d\u5f00\u542f\u5f55\u97f3\u53ca\u5b58\u50a8\u6743\u9650\u3002",
                                Toast.LENGTH_SHORT).show();
                        webView.loadUrl("javascript:toAndroidCancelVoice("
                                + ((Boolean) message.obj).booleanValue() + ")");
                        break;
                    case 2002:
                        // Shows the question text with its number prefix
                        contentScroll.setVisibility(View.VISIBLE);
                        answerButton.setVisibility(View.VISIBLE);
                        switch (currentFlag) {
                            case "flag1":
                                {
                                    if (!questionContent.substring(0, 1).equals("1")) {
                                        questionContent = "1." + questionContent;
                                    }
                                    String html = questionContent.replace("<img", "<br><img");
                                    LogUtils.e("content:" + questionContent + "---replace:" + html + "----title"
                                            + String.valueOf(questionText));
                                    questionText.setText(Html.fromHtml(html, new HtmlImageGetter(questionText), null));
                                    break;
                                }
                            case "flag2":
                                {
                                    if (!questionContent.substring(0, 1).equals("2")) {
                                        questionContent = "2." + questionContent;
                                    }
                                    String html = questionContent.replace("<img", "<br><img");
                                    LogUtils.e("content:" + questionContent + "---replace:" + html + "----title"
                                            + String.valueOf(questionText));
                                    questionText.setText(Html.fromHtml(html, new HtmlImageGetter(questionText), null));
                                    break;
                                }
                            case "flag3":
                                {
                                    if (!questionContent.substring(0, 1).equals("3")) {
                                        questionContent = "3." + questionContent;
                                    }
                                    String html = questionContent.replace("<img", "<br><img");
                                    LogUtils.e("content:" + questionContent + "---replace:" + html + "----title"
                                            + String.valueOf(questionText));
                                    questionText.setText(Html.fromHtml(html, new HtmlImageGetter(questionText), null));
                                    break;
                                }
                            case "flag4":
                                questionText.setGravity(Gravity.CENTER);
                                questionText.setText("\u8bf7\u7b80\u8ff0\u4f60\u7684\u8bfe\u9898");
                                hintText.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        if (showAudioList) {
                            audioListView.setVisibility(View.VISIBLE);
                        }
                        answerButton.setVisibility(View.VISIBLE);
                        break;
                    case 2003:
                        if (isRecording) {
                            isRecording = false;
                            if (!recordStopped) {
                                recordEndTime = System.currentTimeMillis();
                                stopRecorder();
                            }
                        }
                        buttonLayout.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        recordButton.setVisibility(View.GONE);
                        answerButton.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.GONE);
                        audioListView.setVisibility(View.GONE);
                        hintText.setVisibility(View.GONE);
                        break;
                    case 2004:
                        {
                            // Discards the recording and empties the recorded list
                            if (isRecording) {
                                isRecording = false;
                                stopRecorder();
                            }
                            handler.post(scrollToTopRunnable);
                            ActivityHelper.deleteDirectory(audioRecordDir);
                            Iterator<AudioBean> iterator = audioBeans.iterator();
                            while (iterator.hasNext()) {
                                iterator.next();
                                iterator.remove();
                            }
                            audioAdapter.notifyDataSetChanged();
                            break;
                        }
                    case 2006:
                        {
                            String tags = (String) message.obj;
                            setPushTags(tags);
                            break;
                        }
                    case 2010:
                        ToastUtils.showLong("\u7b54\u8fa9\u82e5\u672a\u7ed3\u675f\u5237\u65b0\u754c\u9762\uff0c\u5c06\u4e0d\u4fdd\u5b58\u5f53\u524d\u7684\u505a\u9898\u8bb0\u5f55\uff0c\u9700\u91cd\u65b0\u7b54\u9898\u3002");
                        break;
                    case 2031:
                        ActivityHelper.checkPermissions(MainActivity.this, 3215);
                        break;
                    case 4000:
                        {
                            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID",
                                    false);
                            wxApi.registerApp("YOUR_WECHAT_APP_ID");
                            if (!wxApi.isWXAppInstalled()) {
                                Toast.makeText(MainActivity.this,
                                        "\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1,\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1!", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                            wxLoginData = (String) message.obj;
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "diandi_wx_login";
                            boolean sendReq = wxApi.sendReq(req);
                            if (sendReq) {
                                LogUtils.e(Boolean.valueOf(sendReq));
                            }
                            break;
                        }
                    case 7027:
                        {
                            // Page load timed out: offer a reload, or dismiss the dialog once loaded
                            message.getData().getString("url");
                            if (webView != null) {
                                if (message.arg1 < 100) {
                                    webView.stopLoading();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setCancelable(false);
                                    builder.setTitle(R.string.dialog_title);
                                    builder.setMessage("\u60a8\u8bbf\u95ee\u7684\u7f51\u9875\u52a0\u8f7d\u8d85\u65f6\uff0c\u8bf7\u70b9\u51fb\u6309\u94ae\u91cd\u65b0\u52a0\u8f7d\u9875\u9762");
                                    builder.setPositiveButton("\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d\u9875\u9762",
                                            new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            timeoutDialog.dismiss();
                                            webView.requestFocus();
                                            webView.reload();
                                        }
                                    });
                                    timeoutDialog = builder.create();
                                    timeoutDialog.setCancelable(false);
                                    timeoutDialog.show();
                                    timeoutDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#5bb8ff"));
                                    break;
                                }
                                if (timeoutDialog != null) {
                                    timeoutDialog.dismiss();
                                }
                                break;
                            }
                            ToastUtils.showShort("\u52a0\u8f7d\u4e2d\uff0c\u7a0d\u540e");
                            break;
                        }
                    case 7777:
                        ActivityHelper.requestPermission(MainActivity.this, 321);
                        break;
                    case 8327:
                        {
                            ConsultSource source = new ConsultSource("", "\u5b89\u5353APP",
                                    "示例学堂七鱼客服");
                            if (Unicorn.isServiceAvailable()) {
                                Unicorn.openServiceActivity(MainActivity.this, "示例学堂客服",
                                        source);
                            }
                            break;
                        }
                    case 8888:
                        webView.loadUrl("javascript:checkVersion('v1.0')");
                        break;
                    case 11924:
                        {
                            Bundle data = message.getData();
                            String dataArr = data.getString("data");
                            int appId = data.getInt("appID");
                            LogUtils.e("data\u8df3\u8f6c\u754c\u9762\uff1a\uff1a\uff1a" + dataArr);
                            Intent intent = new Intent(MainActivity.this, VideoManagerActivity.class);
                            intent.putExtra("dataArr", dataArr);
                            intent.putExtra("data", appId);
                            startActivity(intent);
                            break;
                        }
                    case 66666:
                        {
                            String qqKey = message.getData().getString("KEY");
                            new CustomAlertDialog(MainActivity.this).builder()
                                    .setMessage("即将离开示例学堂，前往QQ")
                                    .setPositiveButton(getResources().getString(R.string.cancel),
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {}
                            }).setNegativeButton("\u524d\u5f80", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!joinQQGroup(qqKey)) {
                                        ToastUtils.showShort("\u8bf7\u5b89\u88c5\u6700\u65b0\u7248QQ!");
                                    }
                                }
                            }).show();
                            break;
                        }
                    case 191801:
                        {
                            Bundle data = message.getData();
                            shareData = data.getString("shareData");
                            ActivityHelper.requestPermission(MainActivity.this, 32118);
                            break;
                        }
                    case 251211:
                        {
                            LogUtils.e("\u672c\u5730\u89c6\u9891\u5217\u8868\uff1a" + listSavedVideoIds());
                            LogUtils.e("\u672c\u5730\u89c6\u9891\u5217\u8868\uff1a" + listEncryptedVideoIds());
                            Bundle data = message.getData();
                            String dataJson = data.getString("data");
                            boolean hasData = data != null;
                            if (dataJson.length() > 0 & hasData && !dataJson.equals("null")) {
                                try {
                                    JSONObject object = new JSONObject(dataJson);
                                    String gnName = object.getString("gnName");
                                    int appId = object.getInt("appID");
                                    webView.loadUrl("javascript:newapprecieve('"
                                            + putJsonData(appId, gnName) + "')");
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    webView.loadUrl("javascript:newapprecieve()");
                                    break;
                                }
                            }
                            webView.loadUrl("javascript:newapprecieve()");
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        lastVideoId = "";
        videoLoadedEvent = "video.loaded";
        shareState = "";
        payPlanName = "";
        payPlanId = "";
        msgSendUserName = 1005;
        msgReload = 1101;
        msgCheckFirst = 1206;
        isReady = false;
        // Counts down the trial time and hides the bar once it has passed
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                currentSecond = (int) (vodPlayer.getCurrentPosition() / 1000L);
                if (countdownTime <= currentSecond && countdownTime != currentSecond) {
                    bottomLayout.setVisibility(View.GONE);
                    isCountdownActive = false;
                    showVideo(false, videoUrl);
                } else {
                    countdownText.setText(countdownTime - currentSecond + "s");
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                refreshTimer();
            }
        };
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                LogUtils.e("---\u5206\u4eabonStart---" + platform);
                ShareHelper.recordShare(shareContent, platform.name());
                shareState = "";
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                LogUtils.e("---\u5206\u4eab\u6210\u529f---" + platform);
                webView.loadUrl("javascript:todayShare('true')");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                LogUtils.e("---\u5206\u4eab\u5931\u8d25---" + platform);
                Toast.makeText(MainActivity.this, platform + " \u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LogUtils.e("---\u5206\u4eab\u53d6\u6d88---" + platform);
                Toast.makeText(MainActivity.this, platform + " \u5206\u4eab\u53d6\u6d88", Toast.LENGTH_SHORT).show();
            }
        };
        // Reloads the page and stops the trial video when the network type changes
        networkReceiver = new BroadcastReceiver() {
            private ConnectivityManager connectivityManager;
            private NetworkInfo networkInfo;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 3) {
                        MainActivity.wifiConnected = true;
                        Toast.makeText(context, "WiFi\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                        if (errorLayout.getVisibility() != View.VISIBLE && retryButton.getVisibility() != View.VISIBLE
                                && adviceText.getVisibility() != View.VISIBLE
                                && errorText.getVisibility() != View.VISIBLE) {
                            webView.setVisibility(View.VISIBLE);
                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(hideRunnable);
                                actionButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            webView.reload();
                            errorNetLayout.setVisibility(View.GONE);
                        } else {
                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(hideRunnable);
                                actionButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            if (webView != null) {
                                if (errorLayout != null) {
                                    errorLayout.setVisibility(View.GONE);
                                }
                                if (retryButton != null) {
                                    retryButton.setVisibility(View.GONE);
                                }
                                if (adviceText != null) {
                                    adviceText.setVisibility(View.GONE);
                                }
                                if (errorText != null) {
                                    errorText.setVisibility(View.GONE);
                                }
                                if (videoLayout != null) {
                                    videoLayout.setVisibility(View.GONE);
                                    if (vodPlayer != null) {
                                        vodPlayer.stop();
                                    }
                                    handler.removeCallbacks(hideRunnable);
                                    actionButton.setVisibility(View.GONE);
                                }
                                isCountdownActive = false;
                                webView.setVisibility(View.VISIBLE);
                                errorNetLayout.setVisibility(View.GONE);
                                LogUtils.e("url3 ====" + currentUrl);
                                webView.reload();
                            }
                        }
                    } else if (NetworkTypeHelper.getNetworkType(MainActivity.this) != 2
                            && NetworkTypeHelper.getNetworkType(MainActivity.this) != 4) {
                        if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 1) {}
                    } else {
                        MainActivity.wifiConnected = false;
                        Toast.makeText(context, "\u79fb\u52a8\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                        if (errorLayout.getVisibility() != View.VISIBLE && retryButton.getVisibility() != View.VISIBLE
                                && adviceText.getVisibility() != View.VISIBLE
                                && errorText.getVisibility() != View.VISIBLE) {
                            webView.setVisibility(View.VISIBLE);
                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(hideRunnable);
                                actionButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            webView.reload();
                            errorNetLayout.setVisibility(View.GONE);
                        } else if (webView != null) {
                            LogUtils.e("url1 ====" + currentUrl);
                            if (errorLayout != null) {
                                errorLayout.setVisibility(View.GONE);
                            }
                            if (retryButton != null) {
                                retryButton.setVisibility(View.GONE);
                            }
                            if (adviceText != null) {
                                adviceText.setVisibility(View.GONE);
                            }
                            if (errorText != null) {
                                errorText.setVisibility(View.GONE);
                            }
                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(hideRunnable);
                                actionButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            webView.setVisibility(View.VISIBLE);
                            errorNetLayout.setVisibility(View.GONE);
                            webView.reload();
                        }
                    }
                }
            }
        };
        dataCleared = false;
        msgSetLocalStorage = 1030;
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_main_clean_data:
                        {
                            if (controlsView != null) {
                                controlsView.dismiss();
                            }
                            if (videoLayout != null) {
                                handler.removeCallbacks(hideRunnable);
                                actionButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            new CustomAlertDialog(MainActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.dialog_title))
                                    .setMessage(getResources().getString(R.string.clean))
                                    .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityHelper.clearCookies(MainActivity.this);
                                    handler.sendEmptyMessageAtTime(765, 0L);
                                    handler.sendEmptyMessageAtTime(1030, 0L);
                                    webView.clearFormData();
                                    webView.clearHistory();
                                    webView.clearCache(true);
                                    dataCleared = true;
                                    webView.loadUrl("https://portal.example?ac=5188");
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel),
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {}
                            }).show();
                            break;
                        }
                    case R.id.btn_main_refresh:
                        {
                            if (controlsView != null) {
                                controlsView.dismiss();
                            }
                            if (videoLayout != null) {
                                handler.removeCallbacks(hideRunnable);
                                actionButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            if (webView != null) {
                                webView.reload();
                                break;
                            }
                            procLoadData();
                            break;
                        }
                    case R.id.btn_exit:
                        {
                            if (controlsView != null) {
                                controlsView.dismiss();
                            }
                            if (videoLayout != null) {
                                handler.removeCallbacks(hideRunnable);
                                actionButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            finish();
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        syncLock = new int[0];
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listPopup != null && listPopup.isShowing()) {
                    listPopup.dismiss();
                }
                changeUserHead(position + 1);
            }
        };
        headPopupListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_head_gallery:
                        if (headPopup != null) {
                            headPopup.dismiss();
                        }
                        MultiImageSelector.create(MainActivity.this).showCamera(true).count(1).b().c()
                                .origin(selectedImagePaths).start(MainActivity.this, headPickRequestCode);
                        break;
                    case R.id.btn_head_default:
                        {
                            if (headPopup != null) {
                                headPopup.dismiss();
                            }
                            handler.sendEmptyMessageAtTime(111, 0L);
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        isRecording = false;
        showAudioList = false;
        currentFlag = "";
        audioBeans = new ArrayList<>();
        deviceHelper = new DeviceHelper(this);
        mp3Recorder = new com.czt.mp3recorder.c_2();
        downloadHelper = new ToolbarHelper();
        audioRecordDir = new File(AppConfig.ROOT_DIR + "/AudioRecorder");
        maxRecordSeconds = 180;
        scrollToBottomRunnable = new Runnable() {
            @Override
            public void run() {
                int offset = contentLayout.getMeasuredHeight() - contentScroll.getHeight();
                if (offset > 0) {
                    contentScroll.scrollTo(0, offset);
                }
            }
        };
        scrollToTopRunnable = new Runnable() {
            @Override
            public void run() {
                contentScroll.scrollTo(0, 0);
            }
        };
        // Updates the elapsed recording time every second and stops at the limit
        recordTimerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    elapsedText.setText("" + DurationFormatter.format(currentTimeMillis - recordStartTime));
                    int elapsedSeconds = (int) (currentTimeMillis - recordStartTime) / 1000;
                    handler.postDelayed(this, 1000L);
                    if (elapsedSeconds >= maxRecordSeconds && !autoStopDisabled) {
                        stopRecording();
                    }
                    recordStopped = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
