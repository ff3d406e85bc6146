/*
 * Runs the app's main screen: a WebView with many JavaScript bridges, plus a native Aliyun player
 * overlay, an MP3 answer recorder, WeChat payment, Umeng sharing and Baidu speech. Bridge methods
 * run off the UI thread, so most of them store values in fields and post a numbered message to
 * handler. The switch in that handler does the UI work and often answers the page with a
 * javascript: URL. A video bridge call sets the static mode flags and requests code 3; its grant
 * sends message 555, which leads to showVideo and preparePlayer. updatePlaybackUi then repeats
 * each second through delayHandler. Much of this state is shared, so call order matters.
 */
package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.AppConfig;
import com.example.Bean.AudioBean;
import com.example.Views.BackPopupWindow;
import com.example.Views.DefaultHeadPopupWindow;
import com.example.Views.IconFontTextView;
import com.example.Views.ImagePopupWindow;
import com.example.Views.LoadingDialog;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.ads.AvatarUploader;
import com.example.ads.ImageUploader;
import com.example.ads.ToolbarHelper;
import com.example.ads.WxPayHelper;
import com.example.upload.AudioUploader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.UMShareListener;
import com.yalantis.ucrop.UCrop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import pl.droidsonroids.gif.GifImageView;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.MyApplication;
import com.example.Views.CustomAlertDialog;
import com.example.ads.ActivityHelper;
import com.example.ads.HtmlImageGetter;
import com.example.ads.PrefsUtil;
import com.example.ads.TimeFormatter;
import com.example.aliyunplayer.download.entity.PlayHistory;
import com.example.aliyunplayer.database.DownloadDatabase;
import com.example.aliyunplayer.download.NewVideoDownloadHelper;
import com.example.aliyunplayer.download.VideoDownloadHelper;
import com.example.aliyunplayer.ui.DownloadManagerActivity;
import com.example.aliyunplayer.ui.VideoManagerActivity;
import com.example.htmlinterface.NewVideoDownload;
import com.example.speechsynthesis.SpeechSynthesisOfBaiDu;
import com.format.DurationFormatter;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yingsoft.ksbao.jianzhu.R;
import java.util.Iterator;
import me.nereo.multi_image_selector.MultiImageSelector;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.example.Bean.OfflineInfoCanstance;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.offline.OfflineVideoManagerActivity;
import com.example.htmlinterface.HtmlShareUtils;
import com.example.speechsynthesis.DataInterchangeUtilsOfBaiduSpeech;
import com.example.subjectexcisebatter.utils.GetDataUtils;
import com.example.ads.PayUtils;
import com.example.ads.ScreenApi;
import com.example.ads.http.HttpCallback;
import com.example.ads.http.HttpUtils;
import com.example.webjs.KFPhoneJsInterface;
import com.example.webjs.NewWXPayJsInterface;
import com.example.webjs.WebJsBridge;
import com.example.upload.DeviceIdHelper;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import com.example.aliyunplayer.ui.DownloadedActivity;
import com.example.speechsynthesis.listener.UiMessageListener;
import java.util.TimerTask;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.ViewGroup;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import android.view.View.OnClickListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.example.aliyunplayer.download.SingleVideoDownloader;
import com.example.video.network.NetworkTypeHelper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.example.helper.FileUriResolver;
import com.umeng.socialize.UMShareAPI;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import com.alivc.player.AliVcMediaPlayer;
import com.example.ads.SignUtils;
import com.example.ads.StatsReporter;
import com.example.aliyunplayer.DownloadHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import com.example.ChatImageEvent;
import com.example.MessageEvent;
import com.example.jpush.JpushManager;
import com.example.jpush.JpushTagValidator;
import com.umeng.analytics.MobclickAgent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.BitmapFactory;
import com.example.Bean.OrderInfo;
import com.example.Bean.OrderInfoPlans;
import com.example.util.ClipBoard;
import com.tencent.mm.opensdk.modelpay.PayReq;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.os.AsyncTask;
import android.util.Xml;
import com.example.ads.HttpClient;
import java.io.StringReader;
import org.xmlpull.v1.XmlPullParser;
import com.example.Bean.CCVideoBean;
import com.google.gson.Gson;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;

/**
 * 首页Activity
 * 播放器界面
 * Screen that plays a course video with the Aliyun VOD player, handles its offline download, and
 * exposes bridges for a WebView.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Activity request codes. REQUEST_CODE_1222 and DOWNLOAD_REQUEST_CODE carry the same numbers
     * as handler messages 1222 and 8327, and requestCodeCrop and requestCodeCamera the same
     * numbers as permission codes 32118 and 3215. Messages, permission results and activity
     * results are matched on separate paths, so equal numbers do not collide.
     */
    private static final int requestCodeGallery = 321;
    private static final int requestCodeCrop = 32118;
    private static final int requestCodeCamera = 3215;
    private static final int requestCodeRecord = 1110;
    private static final int REQUEST_CODE_1234 = 1234;
    private static final int REQUEST_CODE_1222 = 1222;
    private static final int DOWNLOAD_REQUEST_CODE = 8327;
    private static int sessionCounter = 0;

    public static final int MAX_IMAGE_SIZE = 800;

    private static final int timeoutMillis = 66666;
    /** 10 秒 */
    private static final int delayMillis = 10 * 1000;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private static final int retryLimit = 0x63;
    private static final int fileSizeLimit = 0x2c3;

    public final static int requestCodeVideo = 2222;

    public static final int PREPAY_PAY_TYPE = 3333;

    public static final int pollIntervalMillis = 4000;
    public static final int DEFAULT_FLAG = 0;

    /** JPush */
    public static final String messageKey = "message";
    public static final String extrasKey = "extras";

    /**
     * 0x77 is 119. It is the permission code for startRecordingAfterPermission and
     * onRecordPermissionDenied. Handler message 119 and REQUEST_CODE also equal 119, but
     * permission results go through MPermissions, not handler.
     */
    public final static int RECORD_REQUEST_CODE = 0x77;

    public static final int serverPort = 0x2e94;
    /**
     * 0x3db is 987, the handler case that shows the maintenance toast.
     */
    private static final int MSG_MAINTENANCE = 0x3db;
    /**
     * Handler message that stops an answer recording in progress; getMessage sends it when an
     * EventBus event of type 22 arrives.
     */
    private static final int MSG_RECORD_STOP = 2005;
    private static final int MAX_PERMISSION_ATTEMPTS = 9;

    /**
     * Static, so every instance shares it: true from onResume until onPause.
     */
    public static boolean debugFlag = false;
    /**
     * Set by networkReceiver: true after a type 3 network change, false after type 2 or 4.
     */
    private static boolean wifiConnected = false;
    private String mainUrl;
    private WebView webView;

    private BackPopupWindow controlsView;
    private TextView countdownText;
    private LinearLayout bottomLayout;
    private Button actionButton;
    private RelativeLayout videoLayout;
    private ImageView coverImage;
    private String videoUrl;
    private String ccPlayUrl;
    private String urlValue;
    private String imagePath;
    private int questionId;
    private int allTestId;
    private int childTableId;
    private ProgressDialog loadingDialog;
    private boolean isRefreshing;
    private boolean isUploading;
    private boolean isCountdownActive;
    private boolean isFullscreen;
    /**
     * Pending WebView file-chooser callbacks. The single-Uri form comes from the older
     * openFileChooser overloads and the array form from onShowFileChooser. Each is answered once,
     * in onActivityResult or openAlbumAndhzsH5, and then set to null.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Built in initMainViews and released in onDestroy; showVideo only creates a new one when this
     * is null.
     */
    private AliyunVodPlayer vodPlayer;
    /**
     * Video id and play token for the cloud source. preparePlayer builds its play-auth source from
     * both, and the download button looks up its task by aliyunVideoId.
     */
    private String aliyunVideoId;
    private String playAuth;
    private boolean isFinished;
    private Button retryButton;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private LoadingDialog uploadDialog;
    private ProgressDialog progressDialog;
    private String avatarPath;
    private String coverPath;
    private String remoteHeadPath;
    private AvatarUploader avatarUploader;
    private ImagePopupWindow headPopup;
    private DefaultHeadPopupWindow listPopup;
    private File cameraFile;
    private Uri cameraUri;
    private int selectedIndex;
    private IWXAPI wxApi;
    private ImageUploader imageUploader;
    private RelativeLayout overlayLayout;
    private Button checkButton;
    private String currentUrl;
    private TextView adviceText;
    private String deviceId;
    private String deviceModel;
    private String deviceToken;
    private String brandName;
    private AlertDialog confirmDialog;
    private AlertDialog cancelDialog;
    private SurfaceView surfaceView;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private IconFontTextView downloadButton;
    private RelativeLayout bottomBar;
    private RelativeLayout noticeLayout;
    /**
     * A fresh Timer is made for every URL that shouldOverrideUrlLoading hands to loadUrl;
     * scheduleLoadTimeout cancels it after its single run.
     */
    private Timer loadTimer;

    private AudioAdapter audioAdapter;
    /**
     * True only after getParamsAudioshow. It turns off the 180-second automatic stop in
     * recordTimerRunnable and sends the permission grant through message 1100 instead of the
     * start/stop toggle.
     */
    private boolean autoStopDisabled;
    private ScrollView contentScroll;
    private MyBaseListView audioListView;
    private ImageView leftImage;
    private ImageView recordingVoiceRight;
    private AnimationDrawable leftAnimDrawable;
    private AnimationDrawable rightAnimDrawable;
    private TextView elapsedText;
    private TextView hintText;
    private Button cancelButton;
    private Button coverTopButton;
    private LinearLayout buttonLayout;
    private RelativeLayout headerLayout;
    private GifImageView gifView;
    private RelativeLayout gifLayout;
    private TextView gifTitle;
    private TextView gifSubtitle;
    private RelativeLayout errorNetLayout;
    private int currentSecond;
    /**
     * Wall-clock marks in milliseconds for the recorder: recordStartTime when the animation
     * starts, endPosition when a stop is asked for, bufferPosition when the rejoin path begins and
     * duration when stopRecord ends it. Each audio length in seconds is the difference of two
     * marks divided by 1000, for example 46000 - 1000 gives 45.
     */
    private long recordStartTime;
    private long endPosition;
    private long bufferPosition;
    private long duration;
    private AudioBean currentAudio;
    private String currentAudioPath;
    /**
     * Player state saved by pausePlayback, so resumePlayback can choose resume() or start().
     */
    private IAliyunVodPlayer.PlayerState lastPlayerState;
    Map<String, Integer> soundMap;
    String shareTitle;
    String shareContent;
    private String yingsoftFileDir = AppConfig.SD_PATH + "/yingsoft/file";
    /**
     * Set when a same-site non-video page is opened, cleared by stopVideo and hideVideo.
     */
    private boolean hasNavigated = false;

    private boolean isPageLoaded = false;

    /**
     * Filled in by initAvatarSettings, which showPhotoPopup runs before any crop starts.
     */
    private UCrop.Options cropOptions = new UCrop.Options();

    private WxPayHelper payHelper = new WxPayHelper(this);

    /**
     * Static reference to the newest instance, set in onCreate.
     */
    public static MainActivity instance = null;

    public static List<String> pendingMessages = new ArrayList<>();

    private ArrayList<String> onlinePreselectedPaths = new ArrayList<>();
    private ArrayList<String> selectedImagePaths = new ArrayList<>();

    private ArrayList<String> onlinePickedPaths = new ArrayList<>();

    private ArrayList<String> headPickedPaths = new ArrayList<>();

    private String qrCodePath = AppConfig.SD_PATH + "/QRCode.png";

    private boolean isMuted = false;

    /**
     * While false, the five-minute trial check in updatePlaybackUi applies in guide mode.
     */
    private boolean isEncrypted = false;

    /**
     * True for cloud and offline videos. preparePlayer then asks the download database whether a
     * local file exists and shows the download button. When false, the URL in videoUrl is played
     * as is and the button is hidden.
     */
    private boolean hasDownloadCheck = false;

    /**
     * isCompleted freezes the progress bar at its last value. isSeeking skips the whole refresh in
     * updatePlaybackUi until onSeekComplete or onStopped clears it.
     */
    private boolean isCompleted = false;
    private boolean isSeeking = false;

    /**
     * Time of the last accepted seek; -1 means none yet, so the first seek is never throttled.
     */
    private long lastSeekTime = -1;
    /**
     * Guards the download-manager setup in preparePlayer so it runs once per instance.
     */
    private boolean isControlsVisible = false;
    private String batchDownloadData;

    /**
     * autoPlayNext lets onCompletion request the next video through message 1003. The notice's
     * cancel link clears it, and showVideo and replay set it again. hasNextVideo gates the
     * next-video notice in updatePlaybackUi.
     */
    private boolean autoPlayNext;
    private boolean hasNextVideo;
    private List<String> localVideoList;

    public Context appContext;
    /**
     * Latest page progress from 0 to 100. onProgressChanged writes it and the timer thread in
     * scheduleLoadTimeout reads it.
     */
    int outProgress;

    private String lastMessage;
    private String lastError;
    /**
     * Main message loop for the whole screen; bridge calls and callbacks post numbered messages
     * here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;

    private String lastVideoId;
    private String countryCode;
    private String languageCode;
    private String payPlanName;
    /**
     * Final names for message numbers, all assigned in the constructor: msgCheckFirst 1206,
     * msgSetLocalStorage 1030, msgBatchDownload 117, msgPlayNext 1003, msgNewVideoDownload 11246,
     * msgSendUserName 1005 and msgReload 1101.
     */
    private final int msgCheckFirst;
    /**
     * True once the trial dialog has been shown. The guide branch of showVideo and a resume from
     * the play button clear it again.
     */
    private boolean isFinished2;
    Runnable hideRunnable;

    /**
     * Any message on this handler runs updatePlaybackUi; scheduleProgressUpdate and
     * cancelProgressUpdate only use what 0.
     */
    private Handler delayHandler;
    private UMShareListener shareListener;

    private BroadcastReceiver networkReceiver;

    /**
     * Set true when the user clears the page data, through message 765 or the clean-data dialog.
     */
    private boolean dataCleared;

    private final int msgSetLocalStorage;
    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener headPopupListener;
    /**
     * isAnswering is true while an answer recording runs. answerListVisible says whether the
     * recorded list should show when the question panel opens.
     */
    private boolean isAnswering;
    private boolean answerListVisible;
    /**
     * The adapter's backing list. It is emptied in place and never replaced, so audioAdapter keeps
     * seeing the same list.
     */
    private List<AudioBean> audioBeans;

    private com.czt.mp3recorder.MP3Recorder mp3Recorder;

    /**
     * Folder that message 2004 deletes when the recordings are discarded.
     */
    private File audioRecordDir;

    Runnable recordTimerRunnable;

    /**
     * Static: the last wxPayType received from the page. The pay methods read it, and it is stored
     * under WXPayType before the WeChat request.
     */
    private static int payType;
    public static final int MSG_VIDEO_URL_FAILED = 800;
    public static final int REQUEST_CODE_1111 = 1111;
    private static final int MSG_CLEAR_DATA = 765;
    private FrameLayout frameLayout;
    /**
     * Id sent to the page's next-video function on completion. A null value, as getVideoUrl sets
     * it, means no next video is asked for.
     */
    private String nextVideoParam;
    private AlertDialog timeoutDialog;
    private String questionContent;
    private boolean recordStopped;
    private TextView questionText;
    /**
     * Trial countdown length in seconds; message 123 resets the label to the same 153.
     */
    private int countdownTime = 153;
    private final int msgBatchDownload;
    private String videoJson;
    private final int msgPlayNext;
    private Handler downloadTipHandler;
    private final int msgNewVideoDownload;
    /**
     * True once the next-video notice has been shown for the current video; showVideo and the
     * first frame clear it.
     */
    private boolean isClicked;
    private boolean isLast;
    private String videoLoadedEvent;
    private final int msgSendUserName;
    private final int msgReload;
    private boolean isReady;
    int[] syncLock;
    /**
     * flag1 to flag4, from the page. It picks the question formatting in message 2002 and the page
     * function called after an upload (event 11).
     */
    private String currentFlag;
    /**
     * Upper limit for one recording in seconds, checked on each tick by recordTimerRunnable.
     */
    private int maxRecordSeconds;
    private Runnable scrollToBottomRunnable;
    private Runnable scrollToTopRunnable;

    /**
     * Builds every handler, listener and runnable of the screen before onCreate runs. A Handler
     * made with no Looper binds to the current thread's looper, and activities are constructed on
     * the main thread, so all of these handle messages on the UI thread.
     */
    public MainActivity() {
        msgBatchDownload = 117;
        isBatchDownload = false;
        batchDownloadData = "";
        videoJson = "";
        autoPlayNext = true;
        msgPlayNext = 1003;
        hasNextVideo = false;
        localVideoList = new ArrayList<>();
        // Only message 1835 is handled. About one second after a download is queued (messages 117
        // and 11246) it clears hasLocalVideo and offers to open the cache list. GetDataUtils also
        // receives this handler in initWebView.
        downloadTipHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1835) {
                    MainActivity.hasLocalVideo = false;
                    new CustomAlertDialog(MainActivity.this).build().setTitle("\u6e29\u99a8\u63d0\u793a")
                            .setMessage("\u7f13\u5b58\u4efb\u52a1\u6dfb\u52a0\u6210\u529f")
                            .setPositiveButton("\u67e5\u770b\u7f13\u5b58\u4efb\u52a1", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Message 1290 opens the page's video-manager view.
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
        startTime = 10000L;
        outProgress = 0;
        isLast = true;
        lastMessage = "";
        lastError = "";
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    // Sends the device and stored login details as one '*'-separated string of
                    // key:value pairs. The android bridge's getData asks for it.
                    case 99:
                        {
                            DeviceIdHelper deviceInfo = new DeviceIdHelper(MainActivity.this);
                            String userName = (String) PrefsUtil.get(MainActivity.this, "USERNAME", "");
                            String password = (String) PrefsUtil.get(MainActivity.this, "PASSWORD", "");
                            String guid = (String) PrefsUtil.get(MainActivity.this, "GUID", "");
                            // For example
                            // clientType:android*androidVersion:v1.0*imei:ID*username:NAME*pwd:PWD*guid:G,
                            // with empty values for anything never stored.
                            String params = "clientType:android*androidVersion:v1.0*imei:" + deviceInfo.getDeviceId().toString()
                                    + "*username:" + userName + "*pwd:" + password + "*guid:" + guid;
                            webView.loadUrl("javascript:getandroidparam('" + params + "')");
                            break;
                        }
                    // Shows the default-avatar list. A tap on row n calls changeUserHead(n + 1),
                    // so the first row is head id 1.
                    case 111:
                        {
                            listPopup = new DefaultHeadPopupWindow(MainActivity.this, itemClickListener);
                            listPopup.showAtLocation((View) findViewById(R.id.mWebView),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            break;
                        }
                    // Batch download. It is reached from onStoragePermissionGranted when
                    // isBatchDownload is set, and it uses the videoJson stored by
                    // moreVideoDownloadInfo. downloadState is only logged.
                    case 117:
                        {
                            boolean downloadState = hasDownloadTask();
                            LogUtils.e("data-----::" + videoJson + "::::" + downloadState);
                            VideoDownloadHelper.download(videoJson,
                                    (MyApplication) getApplication(), MainActivity.this);
                            downloadTipHandler.sendEmptyMessageDelayed(1835, 1000L);
                            break;
                        }
                    // New-style single download. The JSON comes from NewVideoDownload's static
                    // store, and the field is overwritten with it. onDownloadPermissionGranted
                    // sends this message.
                    case 11246:
                        {
                            videoJson = NewVideoDownload.getVideoJson();
                            LogUtils.e("videoJson_new\u89c6\u9891\u4e0b\u8f7d--" + videoJson);
                            NewVideoDownloadHelper.download(videoJson,
                                    (MyApplication) getApplication(), MainActivity.this);
                            downloadTipHandler.sendEmptyMessageDelayed(1835, 1000L);
                            break;
                        }
                    // Marks isAllDownload in the preferences, then opens the download manager with
                    // the page's data.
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
                    // Closes the native player. It clears both static mode flags, hides the trial
                    // controls, stops the once-a-second refresh and the player, and deletes the
                    // temporary file. stopVideo, hideVideo, the back key and navigation to a
                    // same-site non-video page all send it.
                    case 123:
                        {
                            MainActivity.hasLocalVideo = false;
                            MainActivity.isGuideMode = false;
                            coverImage.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            actionButton.setVisibility(View.GONE);
                            // Matches the starting value of countdownTime.
                            countdownText.setText("153s");
                            batchDownloadData = "";
                            // Without this, the delayHandler loop would keep calling
                            // updatePlaybackUi for the stopped player.
                            cancelProgressUpdate();
                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                videoLayout.setVisibility(View.GONE);
                            }
                            // tempVideoPath sits in dataDir and is removed every time the player
                            // closes.
                            if (FileUtils.isFileExists(tempVideoPath)) {
                                FileUtils.delete(tempVideoPath);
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
                    // Single-video start after the storage permission. In guide mode the countdown
                    // flag is raised first so that showVideo takes its guide branch. Nothing plays
                    // unless the calling bridge set hasLocalVideo.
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
                    // Shows the skip button and countdown; showVideo sends this 1100 ms after it
                    // starts the guide video.
                    case 700:
                        actionButton.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.VISIBLE);
                        break;
                    // Hides the notice bar. It is sent 3 s after the resume offer and when the
                    // next-video notice's time runs out.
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
                                    // arg1 is the duration in ms from onPrepared, which sends
                                    // message 0x2c5, that is 709. With arg1 600000 the duration is
                                    // 600 s, and a saved percent of 120 for the same video id
                                    // gives a seek to 120000 ms.
                                    int durationSeconds = message.arg1 / 1000;
                                    // The saved value is compared in seconds. It must be above
                                    // zero, below the duration and belong to currentVideoId.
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
                                        // Goes through seekWithThrottle, so a resume within 1000
                                        // ms of an earlier accepted seek is dropped.
                                        replayerDClick(progressVideo);
                                        LogUtils.e("\u4e0b\u4e2a\u89c6\u9891\uff1asetVideoProgressInfo\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653eisClicked\uff1a"
                                                + isClicked);
                                        handler.sendEmptyMessageDelayed(707, 3000L);
                                        break;
                                    }
                                    // A value equal to the duration means the last viewing reached
                                    // the end: there is no resume and the controls are shown.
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
                    // Clears the WebView's form data, history and cache, then reloads the start
                    // page. The clean-data dialog and cleanCacheFolder send it.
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
                    // Sends the saved video ids to the page. listSavedVideoIds runs twice here and
                    // listEncryptedVideoIds once; each listSavedVideoIds run also deletes
                    // tempFileDir and scans the save folder again.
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
                            // Quotes are stripped and ',phone' is appended, so a nextVideoParam of
                            // "42" becomes 42,phone.
                            String nextParam = nextVideoParam.replace("\"", "") + ",phone";
                            LogUtils.e("\u89c6\u9891id---" + nextVideoParam + ";" + nextParam);
                            DownloadDatabase database = new DownloadDatabase(MainActivity.this);
                            PlayHistory progressBean = new PlayHistory(currentVideoId,
                                    "Completed", 0);
                            LogUtils.e("VideoProgressBean::" + progressBean.toString());
                            // The finished video is saved as Completed with progress 0 under type
                            // 3 before the page is asked for the next one.
                            database.saveByType(progressBean, 3);
                            lastVideoId = currentVideoId;
                            LogUtils.e("\u4e0a\u4e00\u4e2a\u89c6\u9891\u81ea\u52a8\u64ad\u653e\u4e0b\u4e00\u4e2a\u8bf7\u6c42\u63a5\u53e3\uff1a\uff1avideoID\uff1a"
                                    + currentVideoId);
                            webView.loadUrl("javascript:clickShowNextVideo('" + nextParam + "')");
                        }
                        break;
                    // Tells the page the remembered user. A stored name abc becomes
                    // hasDefaultUser('abc'), and an empty one becomes the bare literal false.
                    case 1005:
                        {
                            String userName = (String) PrefsUtil.get(MainActivity.this, "USERNAMEMUST", "");
                            LogUtils.e("SEND_USER_NAME::1" + userName);
                            if (userName == null || userName.length() <= 0) {
                                userName = "false";
                            } else {
                                userName = "'" + userName + "'";
                            }
                            LogUtils.e("SEND_USER_NAME::2" + userName);
                            webView.loadUrl("javascript:hasDefaultUser(" + userName + ")");
                            break;
                        }
                    case 1030:
                        webView.loadUrl("javascript:setLocalStorageAndorid()");
                        break;
                    // Speech control from the page. arg1 0 plays the bundle text and keeps it
                    // under DATIYE_FORMAT so that a continue callback can play it again. arg1 2
                    // stops, and arg1 1 pauses (arg2 0) or resumes (arg2 1). Other values do
                    // nothing.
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
                    // Start of a rejoin recording. It centres the animation, restarts it and its
                    // timer through resetRecordView, and passes the Boolean in obj to the page.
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
                    // Rebuilds the WebView set-up and reloads the start page; VersionCheckThread
                    // sends this after a version change.
                    case 1101:
                        procLoadData();
                        break;
                    // Tells the page that a plan payment succeeded, with price and version joined
                    // by '*'. For example plans_price 99 and plans_appver 3 give 99*3.
                    case 1110:
                        {
                            String planData = payPlanName + "*" + languageCode;
                            webView.loadUrl("javascript:paysuccessplans('" + planData + "')");
                            break;
                        }
                    // Sent by finishRecordingTimer; updateVideoList only stops the recording
                    // animation.
                    case 1200:
                        updateVideoList();
                        break;
                    // Speech button state. arg1 1 shows the button; with arg2 1 it also stops any
                    // speech that is playing and resets the button to not started. arg1 2 restarts
                    // the stored text by clearing the tag and clicking, which takes the
                    // not-started branch. Any other arg1 hides the button.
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
                    // First-run flag. The stored isOne starts as true and becomes false on the
                    // first request, so the page gets 'true' once and 'false' afterwards.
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
                    // Cancels the voice on the page with the Boolean in obj, then stops the
                    // recorder.
                    case 2000:
                        webView.loadUrl("javascript:toAndroidCancelVoice("
                                + ((Boolean) message.obj).booleanValue() + ")");
                        stopRecording();
                        break;
                    // The same page cancel, after a toast about missing recording and storage
                    // permissions.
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
                        coverTopButton.setVisibility(View.VISIBLE);
                        switch (currentFlag) {
                            case "flag1":
                                {
                                    // Adds the number prefix unless the text already starts with
                                    // that digit, so '1.What' stays as it is and 'What' becomes
                                    // '1.What'. questionContent must hold at least one character
                                    // for substring(0, 1).
                                    if (!questionContent.substring(0, 1).equals("1")) {
                                        questionContent = "1." + questionContent;
                                    }
                                    // A line-break tag is put before each image tag so that every
                                    // image starts its own line. HtmlImageGetter loads the images
                                    // into questionText.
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
                            // flag4 shows a fixed prompt, centred, and the hint text instead of
                            // page content.
                            case "flag4":
                                questionText.setGravity(Gravity.CENTER);
                                questionText.setText("\u8bf7\u7b80\u8ff0\u4f60\u7684\u8bfe\u9898");
                                hintText.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        // The recorded list reappears only when answerListVisible is set, either
                        // by the page's recorded value or by a saved recording.
                        if (answerListVisible) {
                            audioListView.setVisibility(View.VISIBLE);
                        }
                        coverTopButton.setVisibility(View.VISIBLE);
                        break;
                    // Closes the answer panel. A recording that is still running is stopped first
                    // and measured to now, unless recordStopped is already set.
                    case 2003:
                        if (isAnswering) {
                            isAnswering = false;
                            if (!recordStopped) {
                                endPosition = System.currentTimeMillis();
                                stopRecording();
                            }
                        }
                        buttonLayout.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        recordButton.setVisibility(View.GONE);
                        coverTopButton.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.GONE);
                        audioListView.setVisibility(View.GONE);
                        hintText.setVisibility(View.GONE);
                        break;
                    case 2004:
                        {
                            // Discards the recording and empties the recorded list
                            if (isAnswering) {
                                isAnswering = false;
                                stopRecording();
                            }
                            handler.post(scrollToTopRunnable);
                            // Deletes audioRecordDir and its files, then empties audioBeans in
                            // place so the adapter shows an empty list. When deleteRecordedAudio
                            // sent this message, the list is already empty.
                            deleteDirectory(audioRecordDir);
                            Iterator<AudioBean> iterator = audioBeans.iterator();
                            while (iterator.hasNext()) {
                                iterator.next();
                                iterator.remove();
                            }
                            audioAdapter.notifyDataSetChanged();
                            break;
                        }
                    // Stops an answer recording that is still running, taking now as its end.
                    case MSG_RECORD_STOP:
                        if (isAnswering) {
                            isAnswering = false;
                            endPosition = System.currentTimeMillis();
                            stopRecording();
                        }
                        break;
                    // Pushes the comma-separated tag string from getJpushTag to JPush through
                    // pushTags.
                    case 2006:
                        {
                            String tags = (String) message.obj;
                            pushTags(tags);
                            break;
                        }
                    case 2010:
                        ToastUtils.showLong("\u7b54\u8fa9\u82e5\u672a\u7ed3\u675f\u5237\u65b0\u754c\u9762\uff0c\u5c06\u4e0d\u4fdd\u5b58\u5f53\u524d\u7684\u505a\u9898\u8bb0\u5f55\uff0c\u9700\u91cd\u65b0\u7b54\u9898\u3002");
                        break;
                    // Asks for permission code 3215; both its grant and its denial create the
                    // speech engine.
                    case 2031:
                        ActivityHelper.checkPermissions(MainActivity.this, 3215);
                        break;
                    // WeChat login. It stops with a toast when WeChat is missing. Otherwise it
                    // keeps obj in activityTitle and sends an auth request with the userinfo
                    // scope. When the result arrives as event 10, activityTitle is posted as the
                    // guid together with the openID.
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
                            activityTitle = (String) message.obj;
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
                                // arg1 is the page progress when the timer fired. Below 100 the
                                // load is stopped and the reload dialog shown; at 100 any earlier
                                // dialog is dismissed.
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
                    // Asks for permission code 321, whose grant runs shareWebPage.
                    case 7777:
                        ActivityHelper.requestPermission(MainActivity.this, 321);
                        break;
                    // Opens the customer-service screen of the Unicorn SDK when the service is
                    // available; otherwise nothing happens.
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
                    // Opens the video manager with the page's data string and an int appID from
                    // the bundle.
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
                    // Asks for confirmation before leaving for QQ. openQqScanner returns false
                    // when no app takes the link, and a toast then asks for QQ.
                    case 66666:
                        {
                            String qqKey = message.getData().getString("KEY");
                            new CustomAlertDialog(MainActivity.this).build()
                                    .setMessage("即将离开示例学堂，前往QQ")
                                    .setNegativeButton(getResources().getString(R.string.cancel),
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {}
                            }).setPositiveButton("\u524d\u5f80", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!openQqScanner(qqKey)) {
                                        ToastUtils.showShort("\u8bf7\u5b89\u88c5\u6700\u65b0\u7248QQ!");
                                    }
                                }
                            }).show();
                            break;
                        }
                    // Keeps the page's share JSON in lastError and asks for permission 32118,
                    // whose grant runs shareWithCallback to read it.
                    case 191801:
                        {
                            Bundle data = message.getData();
                            lastError = data.getString("shareData");
                            ActivityHelper.requestPermission(MainActivity.this, 32118);
                            break;
                        }
                    // Answers sendVideoList for newer pages. Valid JSON with appID and gnName
                    // sends the filtered id list to newapprecieve. Empty data, the text null or
                    // bad JSON sends newapprecieve() with no argument.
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
                                            + listSavedVideoIdsFiltered(appId, gnName) + "')");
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
        countryCode = "";
        languageCode = "";
        payPlanName = "";
        msgSendUserName = 1005;
        msgReload = 1101;
        msgCheckFirst = 1206;
        isReady = false;
        // Counts down the trial time and hides the bar once it has passed
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Counts against the player position in whole seconds. At 100 s the label reads
                // 53s, at 153 s it reads 0s and ticks again, and at 154 s the countdown ends.
                currentSecond = (int) (vodPlayer.getCurrentPosition() / 1000L);
                // Both tests together mean currentSecond is strictly greater than countdownTime.
                // Ending calls showVideo(false), which in guide mode removes this runnable and
                // starts the real video. Otherwise the runnable posts itself again on handler
                // every 1000 ms.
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
        // Each tick runs updatePlaybackUi, which schedules the next tick itself.
        delayHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                updatePlaybackUi();
            }
        };
        // Listener for the general share board opened by shareWebPage.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                LogUtils.e("---\u5206\u4eabonStart---" + platform);
                // Reports the start with the page's share info from shareMDInfo. It also clears
                // countryCode, so the next board uses the default title settings unless the page
                // sets the value again.
                StatsReporter.reportShare(lastMessage, platform.name());
                countryCode = "";
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                LogUtils.e("---\u5206\u4eab\u6210\u529f---" + platform);
                // A completed share is passed to the page's todayShare.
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
                // Acts only on connectivity-change broadcasts. Network type 3 sets wifiConnected,
                // types 2 and 4 clear it, type 1 shows the offline dialog (built on first use),
                // and any other value does nothing.
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 3) {
                        MainActivity.wifiConnected = true;
                        Toast.makeText(context, "WiFi\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                        // With no error view showing, the player is stopped and the current page
                        // reloaded. Otherwise the error views are hidden first and then the page
                        // is reloaded, so the failed load is tried again.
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
                        // createExitDialog runs once; later type 1 changes show the same dialog.
                        if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 1) { if (confirmDialog == null) createExitDialog(); confirmDialog.show(); }
                    } else {
                        // Same handling as type 3, after clearing wifiConnected.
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
        // Buttons of the back popup from onKeyDown: clean data, refresh and exit. Each one
        // dismisses the popup and stops the trial countdown first.
        clickListener = new View.OnClickListener() {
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
                            new CustomAlertDialog(MainActivity.this).build()
                                    .setTitle(getResources().getString(R.string.dialog_title))
                                    .setMessage(getResources().getString(R.string.clean))
                                    .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cookies are cleared and messages 765 and 1030 are queued.
                                    // The WebView is then cleared and the start page loaded here,
                                    // and message 765 loads it again.
                                    ActivityHelper.clearCookies(MainActivity.this);
                                    // Uptime 0 is already past, so these messages are not delayed.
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
                            // Reloads the page, or rebuilds the WebView set-up when there is no
                            // WebView.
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
        // Rows of the default-avatar list map to head ids starting at 1.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listPopup != null && listPopup.isShowing()) {
                    listPopup.dismiss();
                }
                changeUserHead(position + 1);
            }
        };
        // Avatar popup. Gallery opens a one-image picker whose result arrives as REQUEST_HEAD_PICK
        // in onActivityResult and goes on to cropping. Default shows the avatar list through
        // message 111.
        headPopupListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_head_gallery:
                        if (headPopup != null) {
                            headPopup.dismiss();
                        }
                        MultiImageSelector.create(MainActivity.this).showCamera(true).count(1).single().multi()
                                .origin(selectedImagePaths).start(MainActivity.this, REQUEST_HEAD_PICK);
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
        isAnswering = false;
        answerListVisible = false;
        currentFlag = "";
        audioBeans = new ArrayList<>();
        recordHelper = new AudioUploader(this);
        // One recorder for the whole screen; onClick and getParamsAudioshow set its file and start
        // it.
        mp3Recorder = new com.czt.mp3recorder.MP3Recorder();
        toolbarHelper = new ToolbarHelper();
        audioRecordDir = new File(AppConfig.ROOT_DIR + "/AudioRecorder");
        maxRecordSeconds = 180;
        scrollToBottomRunnable = new Runnable() {
            @Override
            public void run() {
                // Scrolls so that the bottom of the header block lines up with the scroll view. A
                // 900 px header in a 600 px view scrolls to 300; a shorter header does not scroll.
                int offset = headerLayout.getMeasuredHeight() - contentScroll.getHeight();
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
                    // Updates the elapsed label each second. With maxRecordSeconds 180 the stop
                    // happens on the first tick at or past 180 s, unless autoStopDisabled is set.
                    long currentTimeMillis = System.currentTimeMillis();
                    elapsedText.setText("" + DurationFormatter.format(currentTimeMillis - recordStartTime));
                    int elapsedSeconds = (int) (currentTimeMillis - recordStartTime) / 1000;
                    // The runnable posts itself again before the limit check; stopRecording
                    // removes it in its finally block, which ends the loop.
                    handler.postDelayed(this, 1000L);
                    if (elapsedSeconds >= maxRecordSeconds && !autoStopDisabled) {
                        endPosition = currentTimeMillis;
                        isAnswering = false;
                        recordButton.setBackgroundResource(R.drawable.startrecord);
                        stopRecording();
                    }
                    recordStopped = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Activity request codes: 1 for the chat-image picker and 6 for the avatar picker.
     * onActivityResult compares them, separately from the permission codes that carry the same
     * numbers.
     */
    private int REQUEST_ONLINE_PICK=1;
    private int REQUEST_HEAD_PICK =6;

    /**
     * The page sets this through isCheck. Login and exam-home loads get the 10 s timeout only
     * while it is set.
     */
    private boolean agreeChecked;

    private TextView titleText;
    private ImageView iconView;

    /**
     * loadingUrl is the URL last passed to loadUrl by shouldOverrideUrlLoading, and the timeout
     * fires only while it still matches. lastLoadedUrl is only logged.
     */
    String loadingUrl;
    String lastLoadedUrl;

    Map<String, Integer> eventCounts;
    private TextView shezhi;
    private TextView guankan;


    // Set from the URL being loaded: false for the app's own non-video pages, true otherwise
    private static boolean canGoHome = false;

    /**
     * Builds the offline dialog shown for network type 1. It cannot be cancelled, and its only
     * button opens the offline video manager with the stored VIP data converted by
     * OfflineInfoCanstance.selectData.
     */
    private void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.advice);
        builder.setPositiveButton(R.string.go_, (dialog, which) -> {
            Intent intent = new Intent(MainActivity.this, OfflineVideoManagerActivity.class);
            intent.putExtra("gnd", OfflineInfoCanstance.selectData((String) PrefsUtil.get(MainActivity.this, "VIDEO_USER_VIP", "")));
            startActivity(intent);
        });
        confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
    }
    /**
     * Order matters here. setContentView comes before every findViewById, and initMainViews must
     * run before initWebView because initWebView uses errorLayout, which initMainViews finds.
     * onDestroy undoes the receiver and EventBus registration made here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_md);
        EventBus.getDefault().register(this);
        localVideoList = ActivityHelper.getLocalVideoList(this);
        gifLayout = (RelativeLayout) findViewById(R.id.layout_main);
        instance = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
        initViews();
        sendStartStatistics();
        new VersionCheckThread().start();
        initMainViews();
        initWebView();
        // Permission 856 runs initVideoDownloader when granted.
        ActivityHelper.requestPermissions(this,856);
        handler.sendEmptyMessageAtTime(2031, 0);
        String fileName = "encryptedApp.dat";
        String outPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
        // Copies encryptedApp.dat from the assets into the files folder on every start. The
        // download configuration reads it from there as its secret image.
        copyAssets(this, fileName, outPath);
        // Plays a downloaded video when the launching intent carries a videoCode.
        playOfflineVideo(getIntent());
    }

    /**
     * A downloaded video handed over by the offline screens (extras "videoCode", "title"): the player
     * plays its local file, which getVideoUrl finds by the videoCode.
     */
    private void playOfflineVideo(Intent intent) {
        String videoCode = intent.getStringExtra("videoCode");
        // Normal launches have no videoCode and skip this. hasDownloadCheck makes preparePlayer
        // look the file up in the download database. requestVideo with code 3 leads to
        // onStoragePermissionGranted, which sends 555 because isBatchDownload is false.
        if (!StringUtils.isEmpty(videoCode)) {
            isGuideMode = false;
            hasLocalVideo = true;
            hasDownloadCheck = true;
            isBatchDownload = false;
            currentVideoId = videoCode;
            nextVideoParam = currentVideoId;
            aliyunVideoId = videoCode;
            urlValue = intent.getStringExtra("title");
            ActivityHelper.requestVideo(this, 3);
        }
    }
    /**
     * Offline layout buttons. One opens the system settings; the other opens the offline video
     * manager and finishes this screen.
     */
    private void initViews() {
        errorNetLayout = (RelativeLayout) findViewById(R.id.error_net_layout);
        errorNetLayout.setVisibility(View.GONE);
        shezhi = (TextView) findViewById(R.id.shezhi);
        guankan = (TextView) findViewById(R.id.guankan);

        shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        guankan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String gnd1 = (String) PrefsUtil.get(MainActivity.this, "VIDEO_USER_VIP", "");
                LogUtils.e("视频换---" + gnd1);
                String selectData = OfflineInfoCanstance.selectData(gnd1);
                Intent intent = new Intent(MainActivity.this, OfflineVideoManagerActivity.class);
                intent.putExtra("gnd", selectData);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Posts an app-start record with the device id, or android-refuse when the id is empty. Errors
     * go only to the base callback.
     */
    private void sendStartStatistics() {
        // 发送启动app的统计
        Map<String, Object> params = new HashMap<>();
        String imei = new DeviceIdHelper(MainActivity.this).getDeviceId().toString();
        LogUtils.e("imei111----" + imei);
        if (imei == null || imei.equals("")) {
            imei = "android-refuse";
        }
        LogUtils.e("imei222----" + imei);
        params.put("deviceNO", imei);
        params.put("codeName", "ying_jianzhu");
        params.put("agentCode", "5188");
        params.put("clientType" , 2);
        HttpUtils.post("https://stats.app.example/api/new/statistics/startApp", params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    int statusCode = response.getInt("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable tr, boolean isNetworkError) {
                super.onError(tr, isNetworkError);
            }
        });
    }
    /**
     * Configures the WebView and loads the start page. procLoadData and the retry buttons call it
     * again, and each call adds every bridge and both clients once more to the same WebView before
     * loading.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.mWebView);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        // webview支持调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.requestFocus();
        // Every object added here is reachable from page JavaScript under the quoted name. kfPhone
        // is also used by shouldOverrideUrlLoading for tel: links.
        KFPhoneJsInterface kfPhone = new KFPhoneJsInterface(this);
        webView.addJavascriptInterface(kfPhone, "KFPhone");
        webView.addJavascriptInterface(new NewWXPayJsInterface(this), "NewWXPay");
        webView.addJavascriptInterface(new AndroidJsInterface(this), "android");
        // 调用h5拍照相机返回js 接口
        webView.addJavascriptInterface(new ChatImageBridge(this), "chat");
        webView.addJavascriptInterface(new VideoJsInterface(this), "video");
        webView.addJavascriptInterface(new JsAudioBridge(this), "voice");
        webView.addJavascriptInterface(new WebJsBridge(this), "hybridInterface");
        webView.addJavascriptInterface(new HeadEditBridge(this), "editHead");
        webView.addJavascriptInterface(new ScreenApi(this), "screenApi");
        webView.addJavascriptInterface(new ScreenApi(this), "Screen");
        // GetDataUtils gets downloadTipHandler, the handler that offers the cache list.
        webView.addJavascriptInterface(new GetDataUtils(this, downloadTipHandler), "dataOptimization");
        webView.addJavascriptInterface(new ForJsInterface(this), "forJS");
        webView.addJavascriptInterface(new DataInterchangeUtilsOfBaiduSpeech(this, handler), "baiDuSpeech");
        webView.addJavascriptInterface(new NewVideoDownload(this, handler), "newVideo");
        webView.addJavascriptInterface(new HtmlShareUtils(this, handler), "newShare");

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        String appDataBaseDir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(appDataBaseDir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(0);

        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        String userAgent = webSettings.getUserAgentString();
        userAgent += "yingtengYDB";
        webSettings.setUserAgentString(userAgent);
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets https pages load http resources on Android 5.0 and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.e("title-----------------" + title);
            }

            // Keeps the latest progress and URL for the timer thread of scheduleLoadTimeout.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.e("11***10s页面加载：" + view.getUrl() + ",newProgress-----------------" + newProgress);
                outProgress = newProgress;
                lastLoadedUrl = view.getUrl();

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The openFileChooser overloads are not part of the public WebChromeClient API;
                // older WebViews call them by name. Each one stores the callback and opens the
                // chooser, and onActivityResult answers it under request 10000.
                filePathCallback = uploadMsg;
                Log.e("chromium", "---openFileChooser: For Android < 3.0");

                openImageChooser();

            }
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                filePathCallback = uploadMsg;
                Log.e("chromium", "---openFileChooser: For Android  >= 3.0");
                openImageChooser();
            }
            //For Android 4.1 only
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                filePathCallback = uploadMsg;
                Log.e("chromium", "---openFileChooser: For Android  >= 4.1");
                openImageChooser();
            }
            // For Android 5.0+ 客户端点击选择个文件什么的  就走到这个方法来了   webview加载的路径会出现这个东西那么这个地方就是操作input标签的文件选择控件用的
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true commits this client to call the callback later, which
                // onActivityResult or openAlbumAndhzsH5 does.
                filePathCallbacks = filePathCallback;
                Log.e("chromium", "---onShowFileChooser:  For Android >= 5.0");

                openImageChooser();
                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.e("页面开始加载"+url);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Called for every resource, off the UI thread. It records the last URL and
                // returns null, so the WebView loads the resource normally.
                currentUrl = url;
                LogUtils.e("shouldInterceptRequest::" + url);
                LogUtils.e("***********"+url);
                boolean fileExists = true;
                if(url.contains("clientType")){
                }
                if(url.contains("androidVersion")){
                }
                LogUtils.e("ldd-5555-1111111111" + fileExists);
                LogUtils.e("ldd--1111111111" + url);
                return null;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true for every URL, so the WebView never navigates by itself. Pages are
                // loaded by the loadUrl calls below, and app schemes go to intents.
                boolean handled = true;
                LogUtils.e("1110s========" + url);
              if(url.contains("/Nurse")) {
                }
                // Substrings are matched anywhere in the URL. A URL containing ying and
                // videoDetail keeps the player; one containing ying but no video keyword closes it
                // through message 123. URLs without ying, beiyan or mytest leave the player alone.
                if (url.contains("ying") || url.contains("beiyan") || url.contains("mytest")) {
                       if (url.contains("videoDetail") || url.contains("index-detail") || url.contains("VideoType")
                            || url.contains("answerExam") || url.contains("realEssence")
                            || url.contains("errorEssence") || url.contains("audition")
                            || url.contains("guidance") || url.contains("five") || url.contains("lubo")
                            || url.contains("renji") || url.contains("_video")
                            || url.contains("sprintContent") || url.contains("html/errorVideoPlayer.html") || url.contains("html/knowledgeVideoPlayer.html")) {
                        canGoHome = true;
                    } else {
                        canGoHome = false;
                        hasNavigated = true;
                        handler.sendEmptyMessageAtTime(123, 0);
                    }
                } else {
                    canGoHome = true;
                }

                // tel: links go to the KFPhone bridge, the cookie-cleaning scheme clears cookies,
                // and Alipay links open the Alipay app when it is installed.
                if (url.contains("tel:")) {
                    String mob = url.replace("tel:", "");
                    kfPhone.Phone(mob);
                } else if (url.contains("ios://iOSCleanCookies")) {
                    PayUtils.clearCookies(MainActivity.this);
                } else if (url.contains("alipays://platformapi")) {
                    if (PayUtils.isAlipayInstalled(MainActivity.this)) {
                        Uri weChatUrl = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, weChatUrl);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort("你未安装支付宝");
                    }
                } else {

                    LogUtils.e("10s页面加载111：" + view.getUrl() + ",newProgress-----------------" + view.getProgress());
                    LogUtils.e("页面加载：" + view.getUrl() + "----222," + "-----------------" + loadingUrl);
                    // Every other URL becomes the one the load timeout watches.
                    loadingUrl = url;
                    loadTimer = new Timer();
                    // The timeout is armed only for the login and exam-home pages, and only after
                    // the page has reported the agreement as checked.
                    if(url!=null && (url.equals("https://exam.app.example/login") || url.contains("https://exam.app.example/doExamNewIndex"))) {
                        LogUtils.e("10s-----" + url+"==="+agreeChecked);
                        if (agreeChecked) {
                            scheduleLoadTimeout(outProgress, url, loadTimer);
                        }
                    }
                        // The speech button stays visible only on kdmj pages.
                        if(!url.contains("kdmj")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gifView.setVisibility(View.GONE);
                                }
                            });
                        }


                    // WeChat pay links open the WeChat app through an intent when WeChat is
                    // supported.
                    if (url.startsWith("weixin://wap/pay?")) {
                        wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", true);
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        if (WxPayHelper.isWxSupported(MainActivity.this, wxApi)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } else {
                            ToastUtils.showShort("你未安装微信");
                        }

                    } else {
                        // Tenpay pages are loaded with a Referer header; every other URL is loaded
                        // plainly.
                        if (url.contains("https://wx.tenpay.com")) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "http://www.app.example"); // 这里设置Referer为实际使用的域名
                            view.loadUrl(url, extraHeaders);
                        }
                        if (!url.contains("https://wx.tenpay.com")) {
                            view.loadUrl(url);
                        }
                    }
                }


                return handled;

            }

            // Each finished page may carry new login cookies, which saveCookieCredentials stores.
            @Override
            public void onPageFinished(WebView webView, String url) {
                saveCookieCredentials();
                LogUtils.e("onPageFinished", "-------onPageFinished-------");
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("title-------------errorCode" + errorCode);
                // From Android 6.0 the other onReceivedError overload handles errors, so this one
                // does nothing there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                } else {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        if ((videoLayout != null)) {
                            videoLayout.setVisibility(View.GONE);
                        }
                        view.stopLoading();
                        errorNetLayout.setVisibility(View.GONE);
                        errorText.setText(errorCode + ";" + description + ";" + failingUrl);
                        showErrorPanel();
                        // info is the network state taken when the error arrived. The retry button
                        // checks that snapshot, hides the error panel and loads the start page.
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (info != null && info.isAvailable()) {
                                    errorLayout.setVisibility(View.GONE);
                                    retryButton.setVisibility(View.GONE);
                                    checkButton.setVisibility(View.GONE);
                                    if (errorText != null) {
                                        errorText.setVisibility(View.GONE);
                                    }
                                    if (webView != null) {
                                        webView.loadUrl("https://www.app.example?ac=5188");
                                        webView.setVisibility(View.VISIBLE);
                                    } else {
                                        initWebView();
                                    }

                                } else {
                                    Toast.makeText(MainActivity.this, R.string.internet_info, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        checkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MainActivity.this, CheckNetActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {// 没有网络

                        // Without a network the offline layout is shown. Its watch-offline button
                        // appears only when the database has stored menu items.
                        List<Map<String, Object>> list = new VideoDatabaseHelper(MainActivity.this).getMenuItems("");
                        if (list != null && list.size() > 0) {
                            guankan.setVisibility(View.VISIBLE);
                        } else {
                            guankan.setVisibility(View.GONE);
                        }
                        errorNetLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures change the screen; failed images or scripts are
                // ignored.
                if (request.isForMainFrame()) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        if ((videoLayout != null)) {
                            videoLayout.setVisibility(View.GONE);
                        }
                        view.stopLoading();
                        errorNetLayout.setVisibility(View.GONE);
                        errorText.setText(error.getErrorCode() + ";" + error.getDescription() + ";" + request.getUrl());
                        showErrorPanel();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (info != null && info.isAvailable()) {
                                    errorLayout.setVisibility(View.GONE);
                                    retryButton.setVisibility(View.GONE);
                                    checkButton.setVisibility(View.GONE);
                                    if (errorText != null) {
                                        errorText.setVisibility(View.GONE);
                                    }
                                    if (webView != null) {
                                        webView.loadUrl("https://www.app.example?ac=5188");
                                        webView.setVisibility(View.VISIBLE);
                                    } else {
                                        initWebView();
                                    }

                                } else {
                                    Toast.makeText(MainActivity.this, R.string.internet_info, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        checkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MainActivity.this, CheckNetActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {// 没有网络

                        List<Map<String, Object>> list = new VideoDatabaseHelper(MainActivity.this).getMenuItems("");
                        if (list != null && list.size() > 0) {
                            guankan.setVisibility(View.VISIBLE);
                        } else {
                            guankan.setVisibility(View.GONE);
                        }
                        errorNetLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The start page loads on every call of this method.
        webView.loadUrl("https://www.app.example?ac=5188");
    }

    /**
     * Used by message 1101, and by the refresh button when there is no WebView.
     */
    private void procLoadData() {
        initWebView();
    }

    /** The load-error panel: its text, retry and check-network buttons (retry hides them again). */
    private void showErrorPanel() {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        adviceText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        checkButton.setVisibility(View.VISIBLE);
    }

    /**
     * 供网页调用的修改头像接口
     * JS bridge used by the page to start editing the user's avatar.
     * Called from JavaScript in a WebView, which runs these methods on the WebView's bridge
     * thread, not the UI thread.
     */
    class HeadEditBridge {
        public HeadEditBridge(Context context) {
        }

        /**
         * Both values are stored only when neither is empty. avatar becomes avatarPath, which is
         * used in the upload path, and cover becomes coverPath, which changeUserHead sends as the
         * guid. Permission code 1 then leads to showPhotoPopup.
         */
        @JavascriptInterface
        public void editHeadOnAndroid(String avatar, String cover) {
            if (!StringUtils.isEmpty(avatar) && !StringUtils.isEmpty(cover)) {
                coverPath = cover;
                avatarPath = avatar;
            }
            ActivityHelper.pickImage(MainActivity.this,1);
        }
    }
    /**
     * 供网页调用的聊天图片接口
     * JS bridge used by the page to send an image in the chat.
     */
private class ChatImageBridge {

    public ChatImageBridge(Context context) {

    }

    /**
     * The page's save path is kept for the upload in onActivityResult; permission code 2 leads to
     * openImagePicker.
     */
    @JavascriptInterface
    public void chatImage(String savePath) {
        chatImagePath = savePath;
        ActivityHelper.pickImage(MainActivity.this,2)
        ;
    }



}

    //点击录音按钮
    private Button recordButton;

    /**
     * The constructor sets 10000 ms; scheduleLoadTimeout uses it as the delay.
     */
    private long startTime;            // 计时时间

    private FrameLayout fullScreenLayout;

    /**
     * Arms a one-shot check 10 s after a load starts, run on the Timer's own thread. It reports a
     * timeout through message 7027 only when the same URL is still loading and progress is below
     * 100. startProgress is only logged.
     */
    private void scheduleLoadTimeout(final int startProgress, final String url, final Timer timer) {
        LogUtils.e("--@11页面开始加载1timeout-----url---" + url + "**********outUrl*" + loadingUrl + "---progress---" + startProgress + "**********outProgress*" + outProgress);
        // The period is 1 ms, but both branches cancel the timer on the first run, so the task
        // runs once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.e("--11页面开始加载1timeout-----progress---" + startProgress + "**********outProgress*" + outProgress);
                LogUtils.e("--11页面开始加载1timeout-----url---" + url + "**********outUrl*" + loadingUrl);
                LogUtils.e("--11页面开始加载1timeout-----outUrl---" + loadingUrl + "**********outUrl1*" + lastLoadedUrl);
                // Example: at 10 s loadingUrl is unchanged and outProgress is 45, so message 7027
                // carries arg1 45 and the reload dialog appears. If a new URL was started in the
                // meantime, loadingUrl differs and nothing is reported.
                if (url.equals(loadingUrl)) {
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
    protected void initMainViews() {
        // Finds the native views, sets the speech callbacks and wires the player controls. The
        // player listeners that need the video source are set later, in preparePlayer.
        uploadDialog = new LoadingDialog(this);
        uploadDialog.setCanceledOnTouchOutside(false);
        // initWebView and its error callbacks need these error views.
        errorLayout = findViewById(R.id.show_error);
        retryButton = findViewById(R.id.btn_reload);
        adviceText = findViewById(R.id.show_advice);
        checkButton = findViewById(R.id.btn_check);
        errorText = findViewById(R.id.tv_internet_info);
        imageUploader = new ImageUploader(this, webView);


        videoLayout = findViewById(R.id.layout_video);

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
        questionText = (TextView) findViewById(R.id.tv_question_title);
        hintText = (TextView) findViewById(R.id.tv_remind);

        contentScroll = (ScrollView) findViewById(R.id.sv_text_and_audios);

        coverImage = findViewById(R.id.show_pop);
        // Speech callbacks name their part. Strings containing 章节 belong to chapter reading
        // started through message 1044; the others belong to the button text under
        // KouDaiMiJiYuYin. 'end' reports the finish to the page and resets YUYINKEY_ARR, and
        // 'continue' plays the stored text again. Each branch moves to the UI thread before it
        // touches views or the WebView.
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
                        // Start callbacks reach the page's showReadPart only for button reading.
                        // For a continue string only the part before the first comma is sent, so
                        // 3,continue sends 3.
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


        // The tag holds the button state: null means not started, true playing and false paused. A
        // click starts, pauses or resumes, and then the icon and tag are set to the new state. An
        // empty text also leaves the button in the paused state.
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
        // Skipping the trial stops the countdown and starts the real video at once.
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
        // Hides the ad image and its skip text and shows the system bars again.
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
        // The player exists from here on; showVideo reuses it.
        vodPlayer = new AliyunVodPlayer(this);
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getScreenRotation returns 0 for landscape. A tap in landscape returns to
                // portrait with a 40 dp top margin, and a tap in portrait goes to landscape
                // without the margin.
                if (getScreenRotation() == 0) {
                    bottomBar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    videoParams.setMargins(0, dpToPx(MainActivity.this, 40), 0, 0);
                    videoLayout.setLayoutParams(videoParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    videoParams.setMargins(0, 0, 0, 0);
                    videoLayout.setLayoutParams(videoParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.shrink));
                }
            }
        });
        //设置surface回调
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player draws on this surface once it exists, and is told when the surface
                // size changes, for example on rotation.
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
                // During the guide countdown a tap only hides the controls. Otherwise it toggles
                // them and hides the notice. In landscape the top bar follows the controls.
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
        Replay = replay;

        // This button opens the downloaded-videos screen; Replay keeps a reference so that event 9
        // can hide it.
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
                // Cancelling the next-video notice stops onCompletion from requesting the next
                // video.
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
                    // Replay restarts the video, hides the notice and allows the next-video notice
                    // and autoplay again.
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
            /**
             * These flags are static, so every instance shares them. isGuideMode selects the trial
             * path in showVideo and updatePlaybackUi; getVideoUrl sets isDefenseVideo.
             */
            public static boolean sharedFlag = false;
            private static boolean isGuideMode = false;
	private static boolean isDefenseVideo = false;
            private String chatImagePath;

    /**
     * 根据当前屏幕旋转和宽高，返回对应的屏幕方向常量
     */
    private int getScreenRotation() {
        // Returns an ActivityInfo orientation constant: 0 landscape, 1 portrait, 8 reverse
        // landscape and 9 reverse portrait. The first branch covers devices whose natural
        // orientation is portrait: a phone turned to ROTATION_90 with width 2340 and height 1080
        // gives 0.
        int orientation = 1;
        int naturalOrientation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if ((naturalOrientation == Surface.ROTATION_0 || naturalOrientation == Surface.ROTATION_180) && (height > width)
                || ((naturalOrientation == Surface.ROTATION_90 || naturalOrientation == Surface.ROTATION_270) && (width > height))) {
            switch (naturalOrientation) {
                case Surface.ROTATION_90:
                    orientation = 0;
                    break;
                case Surface.ROTATION_180:
                    orientation = 9;
                    break;
                case Surface.ROTATION_270:
                    orientation = 8;
                    break;
                case Surface.ROTATION_0:
                default:
                    break;
            }
        } else {
            // Devices whose natural orientation is landscape: there ROTATION_0 is landscape (0),
            // and ROTATION_90 keeps the initial 1.
            switch (naturalOrientation) {
                case Surface.ROTATION_0:
                    orientation = 0;
                    break;
                case Surface.ROTATION_90:
                    break;
                case Surface.ROTATION_180:
                    orientation = 8;
                    break;
                case Surface.ROTATION_270:
                    orientation = 9;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        }
        return orientation;
    }

    private int dpToPx(Context context, float dp) {
        // Converts using the screen density: 40 dp at a density of 3 gives 120 px, truncated to
        // int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    // 播放
    private void showVideo(boolean isGuide, String videourl) {
        // Prepares the overlay and starts playback. Outside guide mode a true isGuide plays
        // nothing, and a false one goes to preparePlayer with videourl.
        noticeLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        if (getScreenRotation() == 0) {
            bottomBar.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        // Per-video flags start fresh: autoplay on, notice not shown, not completed and no seek
        // pending.
        autoPlayNext = true;
        isClicked = false;
        isCompleted = false;
        isSeeking = false;
        LogUtils.e("下个视频initAliPlayer(1,2):isClicked" + isClicked);

        View layout_progress = findViewById(R.id.progress_layout);
        findViewById(R.id.meng).setVisibility(View.GONE);
        layout_progress.setBackgroundColor(getResources().getColor(R.color.balck));
        layout_progress.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.test_pro)).setText("");
        ((TextView) findViewById(R.id.video_title)).setText("");

        // 退出全屏
        View backFull = findViewById(R.id.back_full);
        final ImageView fullscreen = (ImageView) findViewById(R.id.fullscreen);
        fullscreen.setVisibility(View.VISIBLE);
        // The back arrow only acts in landscape, where it returns to portrait.
        backFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getScreenRotation() == 0) {// 当前横屏
                    bottomBar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    layout.setMargins(0, dpToPx(MainActivity.this, 40), 0, 0);
                    videoLayout.setLayoutParams(layout);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
                    fullscreen.setVisibility(View.VISIBLE);
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                }
            }
        });

        // Stops the previous video before the new source is prepared.
        if (vodPlayer != null) {
            vodPlayer.stop();
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
        // 缓存目录
        String safeDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save_cache";
        if (vodPlayer == null) {
            vodPlayer = new AliyunVodPlayer(this);
        }
        // 视频准备好之后自动播放
        vodPlayer.setAutoPlay(true);

        // Each new video starts at normal speed with the default speed label; the speed button
        // shows only in landscape.
        vodPlayer.setPlaySpeed(1.0f);
        vodPlayer.enableNativeLog();
        ((TextView) findViewById(R.id.speed)).setText("倍速");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.speed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
        }
        // Guide mode with isGuide plays the bundled guide.mp4 copied by copyGuideVideo. It starts
        // the countdown after 1 s and shows the skip controls through message 700 at 1.1 s.
        if (isGuideMode) { // 引导模式下播放本地引导视频
            if (isGuide) {
                isFinished2 = false;
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                // 本地视频，使用AliyunLocalSourceBuilder类
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(AppConfig.GUIDE_DIR + "/guide.mp4");
                AliyunLocalSource source = alsb.build();

                vodPlayer.prepareAsync(source); // 异步准备
                handler.postDelayed(hideRunnable, 1000);
                actionButton.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(700, 1100);
            } else {
                handler.removeCallbacks(hideRunnable);
            }
        }

            // Runs whether or not guide mode is on. The guide video itself never reaches
            // preparePlayer.
            if (!isGuide) {
                bottomLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                preparePlayer(videourl);
            }
    }

    private void showVideoWindow() {
        videoLayout.setVisibility(View.VISIBLE);
    }

    private void prepareVideoWindow() {
        showVideoWindow();
    }

    /**
     * Resizes the overlay for the new orientation. Portrait uses views 200 dp high with the 40 dp
     * top margin and hides the top bar. Landscape goes full screen with match-parent views, shows
     * the speed button and lets the top bar follow the controls.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {

            // 更改返回按钮的margin
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            layout.setMargins(0, dpToPx(this, 40), 0, 0);
            videoLayout.setLayoutParams(layout);

            // 取消全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置View隐藏模式
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // 倍速按钮
            findViewById(R.id.speed).setVisibility(View.GONE);
            // 改变surfaceview界面大小
            ViewGroup.LayoutParams lp_sur = surfaceView.getLayoutParams();
            lp_sur.height = dpToPx(this, 200);
            lp_sur.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变遮罩视图大小
            ViewGroup.LayoutParams lp_mengb = ((RelativeLayout) findViewById(R.id.meng)).getLayoutParams();
            lp_mengb.height = dpToPx(this, 200);
            lp_mengb.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变视频进度界面大小
            ViewGroup.LayoutParams lp_progress = ((RelativeLayout) findViewById(R.id.progress_layout))
                    .getLayoutParams();
            lp_progress.height = dpToPx(this, 200);
            lp_progress.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变流量界面大小
            ViewGroup.LayoutParams lp_liuli = ((RelativeLayout) findViewById(R.id.layout_wifi_remind))
                    .getLayoutParams();
            lp_liuli.height = dpToPx(this, 200);
            lp_liuli.width = WindowManager.LayoutParams.MATCH_PARENT;
            bottomBar.setVisibility(View.GONE);

        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            // 更改返回按钮的margin
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            layout.setMargins(0, 0, 0, 0);
            videoLayout.setLayoutParams(layout);

            // 全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置View隐藏模式
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // 改变surfaceview界面大小
            ViewGroup.LayoutParams lp_sur = surfaceView.getLayoutParams();
            lp_sur.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_sur.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变遮罩视图大小
            ViewGroup.LayoutParams lp_mengb = ((RelativeLayout) findViewById(R.id.meng)).getLayoutParams();
            lp_mengb.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_mengb.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变视频进度界面大小
            ViewGroup.LayoutParams lp_progress = ((RelativeLayout) findViewById(R.id.progress_layout))
                    .getLayoutParams();
            lp_progress.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_progress.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变流量界面大小
            ViewGroup.LayoutParams lp_liuli = ((RelativeLayout) findViewById(R.id.layout_wifi_remind))
                    .getLayoutParams();
            lp_liuli.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_liuli.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 倍速按钮
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
            bottomBar.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
        }
        if (isRefreshing && !isFinished) {
        }
    }

    /**
     * Static. Each video bridge entry and playOfflineVideo set it, and messages 123 and 1835 clear
     * it. Message 555 plays only when it is set, and onStop and onResume pause and resume only
     * when it is set. When it is clear, the load-end and first-frame callbacks stop the player.
     */
    private static boolean hasLocalVideo = false;
    private void preparePlayer(final String url) {
        // Resets the watch-time start, titles the video from urlValue without quotes (urlValue
        // must not be null), chooses the source and sets the player listeners.
        PrefsUtil.putString(this, "lengthVideo", "0");
        TextView tv_title = (TextView) bottomBar.findViewById(R.id.video_title);
        tv_title.setText(urlValue.replace("\"", ""));
        // The same download folder, secret image and three parallel downloads as
        // initVideoDownloader.
        if (!isControlsVisible) {
            AliyunDownloadConfig config = new AliyunDownloadConfig();
            config.setSecretImagePath(this.getFilesDir().getAbsolutePath() + "/encryptedApp.dat");
            config.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/");
            config.setMaxNums(3);
            AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
            downloadManager.setDownloadConfig(config);
            isControlsVisible = true;
        }
        LogUtils.e("下个视频initAliPlayer(1):isClicked" + isClicked);
        // While loading, the progress layout turns transparent and shows a percentage; at the end
        // it is hidden again.
        vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                View view = MainActivity.this.findViewById(R.id.progress_layout);
                view.setBackgroundColor(getResources().getColor(R.color.transparent));
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                View view = MainActivity.this.findViewById(R.id.progress_layout);
                view.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.balck));
                TextView tv = findViewById(R.id.test_pro);
                tv.setText("");
                view.setVisibility(View.GONE);
                if (!hasLocalVideo) {
                    vodPlayer.stop();
                }
            }

            @Override
            public void onLoadProgress(int i) {
                TextView tv = MainActivity.this.findViewById(R.id.test_pro);
                tv.setText(i + "%");
            }
        });
        downloadButton = (IconFontTextView) findViewById(R.id.btn_download_video);
        final ImageView startPause = (ImageView) findViewById(R.id.start_pause);
        final TextView continuePlay = findViewById(R.id.tv_continue_play);
        // Lets the user play anyway after the mobile-data warning.
        continuePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                vodPlayer.resume(); // 直接调用播放器的继续播放操作
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                startPause.setImageResource(R.drawable.pause);
            }
        });
        // Three sources: a downloaded file when the database marks the vid as downloaded (isDon),
        // otherwise the cloud play-auth source at LD quality. When hasDownloadCheck is false, a
        // plain URL is played as a local source.
        if (hasDownloadCheck) {
            VideoDatabaseHelper dbHelper = new VideoDatabaseHelper(MainActivity.this);
            Map<String, Object> map = dbHelper.getVideoUrl(aliyunVideoId);
            // getVideoUrl must return isDon and url; for a downloaded file the button then reads
            // delete.
            boolean isDon = (boolean) map.get("isDon");
            String videoUrl = (String) map.get("url");
            if (isDon) { //播放本地视频
                com.blankj.utilcode.util.ToastUtils.showShort("视频已缓存,播放本地文件");
                downloadButton.setTextSize(8);
                downloadButton.setText(getResources().getString(R.string.delete));
                downloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                downloadButton.setTextColor(getResources().getColor(R.color.transparent));

                AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                asb.setSource(videoUrl);
                asb.setTitle(urlValue);
                AliyunLocalSource aliyunLocalSource = asb.build();
                vodPlayer.prepareAsync(aliyunLocalSource);
            } else { //播放云点播视频
                // Network type 3 plays at once, and types 2 and 4 stop autoplay and show the data
                // warning. Other types keep the autoplay that showVideo set.
                if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 3) {
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                    com.blankj.utilcode.util.ToastUtils.showShort("wifi网络,已自动播放");
                    vodPlayer.setAutoPlay(true);
                } else if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                    com.blankj.utilcode.util.ToastUtils.showShort("当前4G网络,将使用流量播放视频");
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                    vodPlayer.setAutoPlay(false);
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    startPause.setImageResource(R.drawable.play);
                }
                LogUtils.e("下个视频isDianBo:isClicked" + isClicked);
                downloadButton.setTextSize(8);
                downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                downloadButton.setText(getResources().getString(R.string.download));
                AliyunPlayAuth.AliyunPlayAuthBuilder asb2 = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                asb2.setVid(aliyunVideoId);
                asb2.setPlayAuth(playAuth);
                asb2.setQuality("LD");
                AliyunPlayAuth aliyunPlayAuth = asb2.build();
                LogUtils.e("云点播：：vid和author::" + aliyunVideoId);
                vodPlayer.prepareAsync(aliyunPlayAuth);
            }
            downloadButton.setVisibility(View.VISIBLE);
        } else { //播放其它网址
            LogUtils.e("不是云点播视频" + "Url===" + urlValue);
            tv_title.setText(urlValue.replace("\"", ""));
            if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 3) {
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                com.blankj.utilcode.util.ToastUtils.showShort("wifi网络,已自动播放");
                vodPlayer.setAutoPlay(true);
            } else if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                vodPlayer.setAutoPlay(false);
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                startPause.setImageResource(R.drawable.play);
                com.blankj.utilcode.util.ToastUtils.showShort("当前4G网络,将使用流量播放视频");
            }
            downloadButton.setVisibility(View.GONE);
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(url);
            asb.setTitle(urlValue.replace("\"", ""));
            AliyunLocalSource aliyunLocalSource = asb.build();
            vodPlayer.prepareAsync(aliyunLocalSource);
        }
        // The button label is the state. The download label asks and starts a single download, and
        // the delete label removes the database row and the download task. 等待中 or 继续 restarts the
        // task, and anything else, such as a percentage, asks to pause. updatePlaybackUi keeps the
        // label current.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String textButton = ((IconFontTextView) v).getText().toString().trim();
                if (getResources().getString(R.string.download).equals(textButton)) {
                    String reminder = "是否下载该视频课程？";
                    if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                        reminder = "当前4G网络,是否用流量下载该视频课程？";
                    }
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage(reminder)
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SingleVideoDownloader.startDownload(NewVideoDownload.getVideoSingleJson(), (MyApplication) MainActivity.this.getApplication(), MainActivity.this);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if (getResources().getString(R.string.delete).equals(textButton)) {
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage("确定删除此项视频？")
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The database row goes first; the button returns to download
                                    // only when a task exists for the vid.
                                    openDownloadStore(aliyunVideoId);
                                    AliyunDownloadMediaInfo mediaInfo = findDownloadInfo(aliyunVideoId);
                                    if (mediaInfo != null) {
                                        AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                        downloadManager.removeDownloadMedia(mediaInfo);
                                        downloadButton.setTextSize(8);
                                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                                        downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                                        downloadButton.setText(getResources().getString(R.string.download));
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if ("等待中".equals(downloadButton.getText()) || "继续".equals(downloadButton.getText())) {
                    String reminder = "是否下载该视频课程？";
                    if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                        reminder = "当前4G网络,是否用流量下载该视频课程？";
                    }
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage(reminder)
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 启动下载
                                    AliyunDownloadManager manager = AliyunDownloadManager.getInstance(MainActivity.this);
                                    AliyunDownloadMediaInfo mediaInfo = findDownloadInfo(aliyunVideoId);
                                    if (mediaInfo != null) {
                                        manager.startDownloadMedia(mediaInfo);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage("是否暂停下载该课程？")
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 暂停下载
                                    AliyunDownloadManager manager = AliyunDownloadManager.getInstance(MainActivity.this);
                                    AliyunDownloadMediaInfo mediaInfo = findDownloadInfo(aliyunVideoId);
                                    if (mediaInfo != null) {
                                        manager.stopDownloadMedia(mediaInfo);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        });
        // Started pauses, Paused resumes, and Completed replays and then seeks to the bar's
        // position. Other states do nothing.
        startPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IAliyunVodPlayer.PlayerState state = vodPlayer.getPlayerState();
                if (state == IAliyunVodPlayer.PlayerState.Started) { //已点击播放
                    vodPlayer.pause();
                    startPause.setImageResource(R.drawable.play);
                } else if (state == IAliyunVodPlayer.PlayerState.Paused) {  //已点击暂停
                    vodPlayer.resume();
                    isFinished2 = false;
                    startPause.setImageResource(R.drawable.pause);
                } else if (state == IAliyunVodPlayer.PlayerState.Completed) {
                    isCompleted = false;
                    vodPlayer.replay();
                    vodPlayer.seekTo(progressBar.getProgress());
                    startPause.setImageResource(R.drawable.pause);
                    LogUtils.e("ldddd----" + state);
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //拖动的时候
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动
                LogUtils.e("---开始拖拽");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (vodPlayer != null) {
                    LogUtils.e("---拖拽结束");
                    seekWithThrottle(seekBar.getProgress());
                }
            }
        });
        // Hands the duration to message 0x2c5 (709), which decides on the resume offer.
        vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                LogUtils.e("下个视频准备完成--------------触发" + isClicked);
                int duration = (int) vodPlayer.getDuration();
                LogUtils.e("----------" + duration);
                Message message = new Message();
                message.what = 0x2c5;
                message.arg1 = duration;
                handler.sendMessage(message);
            }
        });
        vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Stores the wall-clock start in whole seconds as a string, for example 12345678
                // ms becomes "12345". preparePlayer resets this key to "0" before each new video.
                long millis = System.currentTimeMillis();
                long endTime = millis / 1000;
                PrefsUtil.putString(MainActivity.this, "lengthVideo", endTime + "");
                LogUtils.e(hasDownloadCheck + "ldd首帧显示触发:" + "url::" + vodPlayer.getMediaInfo().getTitle());
                MainActivity.this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                if (getScreenRotation() == 0) {  //竖屏
                    bottomBar.setVisibility(MainActivity.this.findViewById(R.id.layout_bottoms).getVisibility());
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                startPause.setImageResource(R.drawable.pause);
                LogUtils.e("下个视频首帧显示触发1" + isClicked);
                isClicked = false;
                LogUtils.e("下个视频首帧显示触发2" + isClicked);
                // Starts the once-a-second refresh loop for this video.
                updatePlaybackUi();
                // When no native video is open, the player is stopped again at its first frame.
                if (!hasLocalVideo) {
                    vodPlayer.stop();
                }
            }
        });
        vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i1, int i2, String s) {
                LogUtils.e("--播放---+" + i1 + ",--" + i2+",,;;;"+s);
                Map<String, String> map = vodPlayer.getAllDebugInfo();
                if (map != null && map.size() > 0) {
                    Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        LogUtils.e("播放日志：key:" + entry.getKey() + " 值value ：" + entry.getValue());
                    }
                }
                String errorMe = s;
                // For these three codes a generic replay message replaces the player's own text.
                // Both buttons only close the dialog.
                if (i1 == 4002 || i1 == 4017 || i1 == 4012) {
                    errorMe = "视频播放失败，请重新播放视频";
                }
                new CustomAlertDialog(MainActivity.this)
                        .build()
                        .setTitle(getResources().getString(R.string.app_tip))
                        .setMessage(errorMe)
                        .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
        // Requests the next video only when autoplay is on and no trial countdown is running; a
        // running countdown ends here.
        vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                LogUtils.e("--播放---+" + "正常");
                isCompleted = true;
                isSeeking = false;
                startPause.setImageResource(R.drawable.play);
                if (autoPlayNext && !isCountdownActive) {
                    handler.sendEmptyMessage(1003);
                }
                if (isCountdownActive) {
                    isCountdownActive = false;
                }
                updatePlaybackUi();
            }
        });
        // Either this callback or onStopped ends a pending seek, so updatePlaybackUi refreshes
        // again.
        vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                isSeeking = false;
                LogUtils.e("---拖拽完成");
            }
        });
        vodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                startPause.setImageResource(R.drawable.play);
                isSeeking = false;
            }
        });
        vodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String s) {
            }

            @Override
            public void onChangeQualityFail(int i, String s) {
            }
        });
        findViewById(R.id.speed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String valueSpeed = ((TextView) v).getText().toString();
                float SpeedX = 1.0f;
                // Labels cycle: 倍速 or 1.0x goes to 1.25x, 1.25x to 1.5x and 1.5x to 1.0x. Any
                // other label sets speed 1.0 and leaves the label as it is.
                switch (valueSpeed) {
                    case "倍速":
                    case "1.0x":
                        SpeedX = 1.25f;
                        MainActivity.this.<TextView>findViewById(R.id.speed).setText("1.25x");
                        break;
                    case "1.25x":
                        SpeedX = 1.5f;
                        MainActivity.this.<TextView>findViewById(R.id.speed).setText("1.5x");
                        break;
                    case "1.5x":
                        SpeedX = 1.0f;
                        MainActivity.this.<TextView>findViewById(R.id.speed).setText("1.0x");
                        break;
                }
                vodPlayer.setPlaySpeed(SpeedX);
            }
        });
    }


    private String extraText;


    /**
     * Deletes the download row for the vid; the caller removes the download task separately.
     */
    private void openDownloadStore(String fileName) {
           new VideoDatabaseHelper(this).deleteDownloadByVid(fileName);
    }


    /**
     * 刷新播放进度、试看限制和下载按键状态
     */
    private void updatePlaybackUi() {
        // While isSeeking is true the whole refresh is skipped. seekWithThrottle sets it when
        // it issues a seek. The next tick is still scheduled at the end, so the loop keeps
        // running.
        if (vodPlayer != null && !isSeeking) {
            // Positions and duration are in milliseconds, as used by TimeFormatter.formatTime and
            // the SeekBar maximum.
            int current = (int) vodPlayer.getCurrentPosition();
            int total = (int) vodPlayer.getDuration();
            totalTimeText.setText(TimeFormatter.formatTime(total));
            int buffer = vodPlayer.getBufferingPosition();
            // After completion, the label and bar keep the bar's last value instead of the
            // player's position.
            if (isCompleted) {
                current = progressBar.getProgress();
                currentTimeText.setText(TimeFormatter.formatTime(current));
            } else {
                currentTimeText.setText(TimeFormatter.formatTime(current));
            }
            progressBar.setMax(total);
            progressBar.setSecondaryProgress(buffer);
            progressBar.setProgress(current);
            // 显示下一个视频的播放提示
            if(total - current <= 5000){
                LogUtils.e("下个视频：：即将为您播放下个视频:" + (total - current) + "s::" + (!isClicked && hasNextVideo && !isCountdownActive));
                LogUtils.e("下个视频：：即将为您播放下个视频;;;;" + (total - current) + "s::" + (isClicked) + ";;;" + hasNextVideo + ";;;" + !isCountdownActive);

                // Shown once per video when 5000 ms or less remain. With total 600000 and current
                // 596000, 4000 ms remain, and message 707 hides the notice after those 4000 ms.
                if (!isClicked && hasNextVideo && ! isCountdownActive) {
                    isClicked = true;
                    findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                    TextView txt = (TextView) findViewById(R.id.notice_txt);
                    txt.setText("即将为您播放下个视频");
                    findViewById(R.id.notice_button_replay).setVisibility(View.GONE);
                    findViewById(R.id.notice_button_cancel).setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(707, total - current);

                }
            }
            // 试看超过5分钟后暂停并提示
            if (isGuideMode && (! isEncrypted)) {
                // Guide-mode trial: past 300000 ms (five minutes) playback pauses under the mask
                // and the dialog shows once. Below that point the player is resumed if it is not
                // playing.
                if (current > 300000) {
                    vodPlayer.pause();
                    ImageView start = (ImageView)findViewById(R.id.start_pause);
                    findViewById(R.id.meng).setVisibility(View.VISIBLE);
                    start.setImageResource(R.drawable.play);
                    if (! isFinished2) showTrialDialog();
                } else {
                    boolean isPlaying = vodPlayer.isPlaying();
                    findViewById(R.id.meng).setVisibility(View.GONE);
                    if (! isPlaying) {
                        vodPlayer.resume();
                        ImageView start = (ImageView)findViewById(R.id.start_pause);
                        start.setImageResource(R.drawable.pause);
                    }
                }
            }

            // A queued or running download decides the label. Preparing, waiting and started show
            // the percentage, stopped shows 继续, complete shows delete and error shows download.
            AliyunDownloadMediaInfo downloadedInfo = findDownloadInfo(aliyunVideoId);
            if(downloadedInfo != null){//下载队列
                AliyunDownloadMediaInfo.Status status = downloadedInfo.getStatus();
                int sp= downloadedInfo.getProgress();
                switch (status) {
                    case Prepare:
                    case Wait:
                    case Start:
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setText(sp+ "%");
                        downloadButton.setTextColor(getResources().getColor(R.color.white));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.round));
                        break;
                    case Stop:
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setText("继续");
                        downloadButton.setTextColor(getResources().getColor(R.color.white));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.round));

                        break;
                    case Complete:
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setText(getResources().getString(R.string.delete));
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.delete));

                        break;
                    case Error:
                        downloadButton.setText(getResources().getString(R.string.download));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);//设置字体大小
                        break;
                }
            } else {
                // With no task, a file marked downloaded in the database shows delete; otherwise
                // the label is download.
                if (hasDownloadCheck) {// 本地数据库
                    VideoDatabaseHelper helper = new VideoDatabaseHelper(this);
                    Map<String, Object> ret = helper.getVideoUrl(aliyunVideoId);
                    boolean isDon = (Boolean) ret.get("isDon");
                    String url = (String) ret.get("url");
                    if (isDon) {
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                        downloadButton.setText(getResources().getString(R.string.delete));
                    } else {
                        downloadButton.setText(getResources().getString(R.string.download));
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                    }
                }
            }
        }
        scheduleProgressUpdate();
    }

    /**
     * Sets isFinished2 first, so the repeating refresh shows this dialog only once.
     */
    public void showTrialDialog() {
        isFinished2 = true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("非vip用户只能观看5分钟，继续观看请购买科目");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    /**
     * Removing any pending tick first keeps a single tick queued, so repeated calls do not speed
     * up the loop.
     */
    private void scheduleProgressUpdate() {//播放的进度条系统延迟
        delayHandler.removeMessages(0);
        delayHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Called when the video closes and in onDestroy.
     */
    private void cancelProgressUpdate() {//取消播放的进度条系统延迟
        delayHandler.removeMessages(0);
    }

    /**
     * Seeks are throttled. The first seek goes straight through, and later ones only when more
     * than 1000 ms have passed since the last accepted seek. For example, requests at 0, 400 and
     * 1200 ms issue seeks at 0 and 1200; the one at 400 is dropped. When isCompleted is set, no
     * seek happens and isSeeking is only cleared.
     */
    private void seekWithThrottle(int time){//阿里云连接视频播放器进度条操作重要代码
        if (vodPlayer == null) {//如果播放器是空的
            return;
        }else{
            if(isCompleted){
                isSeeking = false;
            }else{
                if (lastSeekTime < 0) {//如果上一次操作时间小于0
                    lastSeekTime = System.currentTimeMillis();//定义上一次手动播放进度条的时间
                    isSeeking = true;
                    vodPlayer.seekTo(time);//制定进度条播放的时间
                } else {
                    final long currentTime = System.currentTimeMillis();
                    if (currentTime - lastSeekTime > 1000) {
                        isSeeking = true;
                        vodPlayer.seekTo(time);
                        lastSeekTime = currentTime;
                    }
                }
                // A refresh is queued after every seek request, whether it was accepted or
                // dropped.
                scheduleProgressUpdate();
            }
        }

    }

    /**
     * Used by the resume offer in message 709.
     */
    private void replayerDClick(int time) {
        seekWithThrottle(time);
    }

    /**
     * 把资源文件夹中的assets中图片视频的复制到SD卡中
     *
     * @param activity         环境变量
     * @param oldPath          要移动文件的路径
     * @param targetPath       移动至新路径
     */
    public static void copyAssets(Context activity, String oldPath, String targetPath) {
        // Copies an asset path to targetPath. list returns the children of a folder, so a
        // non-empty list means a folder, which is created and copied entry by entry. A plain file
        // such as encryptedApp.dat lists nothing and is copied in 1024-byte chunks, overwriting
        // any existing file. Errors are logged and the copy stops.
        LogUtils.e("===CopyAssets===");
        try {
            String fileNames[] = activity.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(targetPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyAssets(activity, oldPath + "/" + fileName, targetPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = activity.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(targetPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
                LogUtils.e("===CopyAssets1111===");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("===CopyAssets===" + e.toString());
            LogUtils.e("0000000" + e.toString());

        }
    }

    //阿里云播放器的继续播放
    private void resumePlayback() {
        // Pairs with pausePlayback: a saved Paused resumes, Started starts, and any other saved
        // state only changes the icon.
        ImageView pause = (ImageView) findViewById(R.id.start_pause);
        pause.setImageResource(R.drawable.pause);
        if (lastPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            vodPlayer.resume();
        } else if (lastPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            vodPlayer.start();
        }
    }
    //阿里云播放器的暂停播放
    private void pausePlayback() {
        // Saves the state before pausing, so onResume knows whether to resume.
        ImageView pause = (ImageView) findViewById(R.id.start_pause);
        pause.setImageResource(R.drawable.play);
        lastPlayerState = vodPlayer.getPlayerState();
        if (vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }
    }

    /**
     * Returns the task with the given vid, the last one if several match, or null when none does.
     */
    private AliyunDownloadMediaInfo findDownloadInfo(String vid) {
        List<AliyunDownloadMediaInfo> infos = AliyunDownloadManager.getInstance(this).getDownloadingMedias();
        int position = -1;
        for (int i = 0; i < infos.size(); i++) {
            if (TextUtils.equals(vid, infos.get(i).getVid())) {
                position = i;
            }
        }
        return (position == -1 || position > infos.size() - 1) ? null : infos.get(position);
    }

    /**
     * True when any download task is listed; message 117 only logs it.
     */
    private boolean hasDownloadTask() {
        return AliyunDownloadManager.getInstance(this).getDownloadingMedias().size() > 0;
    }


    /**
     * Sets the avatar upload path from avatarPath (avatarPath u1 gives head/u1.jpg), the camera
     * file, the uploader and the crop look. showPhotoPopup runs it before the popup, so the crop
     * upload in onActivityResult has an uploader.
     */
    private void initAvatarSettings() {

        // 设置头像文件
        remoteHeadPath = "head/" + this.avatarPath + ".jpg";
        cameraFile = new File(AppConfig.ROOT_DIR + "/head/demo_user.jpg");
        // 创建头像上传器
        avatarUploader = new AvatarUploader(this, webView);

        // UCrop set
        cropOptions.setToolbarTitle("");
        int color = getResources().getColor(R.color.theme_color);
        cropOptions.setStatusBarColor(color);
        cropOptions.setCompressionQuality(30);
        cropOptions.setHideBottomControls(true);
        cropOptions.setToolbarColor(getResources().getColor(R.color.theme_color));

    }

    /**
     * Deleted at the start of each saved-video scan.
     */
    private String tempFileDir = AppConfig.ROOT_DIR + "/examplecorp/file";

    /**
     * 用QQ打开给定key对应的链接，能打开时返回true
     */
    public boolean openQqScanner(String url) {
        // Opens QQ's QR link with the key appended to the encoded URL. startActivity throws when
        // no app handles the link, and that becomes false.
        Intent openQrCode = new Intent();
        openQrCode.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + url));
        boolean ret = true;
        try {
            startActivity(openQrCode);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }


    /**
     * Lists the encrypted folder as ids joined with '*': files a1.mp4 and b2.mp4 give a1*b2*. A
     * missing folder is created and gives an empty string.
     */
    protected String listEncryptedVideoIds() {
        StringBuffer ids = new StringBuffer();
        String root = dataDir + "/encrypt";

        if (!FileUtils.isDir(root)) {
            File rootDir = new File(root);
            rootDir.mkdirs();
        } else {
            List<File> files = FileUtils.listFilesInDir(root);
            if (! ObjectUtils.isNotEmpty(files)) {
                LogUtils.e("本地无视频");
            } else {
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i).getName();
                    String arr[] = fileName.split("\\.");
                    if (ObjectUtils.isNotEmpty(arr)) {
                        if (arr [0] != null) {
                            ids.append(arr [0] + "*");
                        }
                    }
                }
            }
        }
        return ids.toString();
    }



    /**
     * Deletes the folder tree, files before folders. A null or missing path does nothing, and a
     * path to a plain file is left alone.
     */
    public static void deleteDirectory(File file) {

        if (file == null || !file.exists()) {
            return;
        } else if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteDirectory(f);
                }
            }
            file.delete(); // 如要保留文件夹，只删除文件，请注释这行
            LogUtils.e("删除目录---"+file);
        }
    }

    /**
     * Clears tempFileDir, then lists the .mp4 files in the save folder that the database knows.
     * markDownloadedByPath returns each file's vid, and the vids are joined with '*' as in a1*b2*.
     * A missing folder is created and gives an empty string.
     */
    protected String listSavedVideoIds() {
        StringBuffer ids = new StringBuffer();
        deleteDirectory(new File(tempFileDir));

        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/";
        if (!FileUtils.isDir(root)) {
            File rootDir = new File(root);
            rootDir.mkdirs();
        } else {
            List<File> files = FileUtils.listFilesInDir(root);
            if (! ObjectUtils.isNotEmpty(files)) {
                LogUtils.e("本地无视频");
            } else {
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i).getName();
                    if(fileName.endsWith(".mp4")){
                        VideoDatabaseHelper helper = new VideoDatabaseHelper(this);
                        int count=helper.countSavedFiles(fileName);
                        if(count>0) {
                            String vid = helper.markDownloadedByPath(fileName);
                            ids.append(vid + "*");
                        }
                    }
                }
            }
        }
        LogUtils.e("leee-------"+ids.toString());

        return ids.toString();
    }

    /**
     * The same scan, counting only files that match the page's appID (type) and gnName
     * (studyDate). fileDir is the same folder as tempFileDir.
     */
    protected String listSavedVideoIdsFiltered(int type, String studyDate) {
        String fileDir = AppConfig.ROOT_DIR + "/examplecorp/file";
        StringBuffer ids = new StringBuffer();
        deleteDirectory(new File(fileDir));

        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/";
        if (!FileUtils.isDir(root)) {
            File rootDir = new File(root);
            rootDir.mkdirs();
        } else {
            List<File> files = FileUtils.listFilesInDir(root);
            if (! ObjectUtils.isNotEmpty(files)) {
                LogUtils.e("本地无视频");
            } else {
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i).getName();
                    if(fileName.endsWith(".mp4")){
                        VideoDatabaseHelper helper = new VideoDatabaseHelper(this);
                        int count=helper.countSavedFilesWithArgs(fileName, type, studyDate);
                        if(count>0) {
                            String vid = helper.markDownloadedByPath(fileName);
                            ids.append(vid + "*");
                        }
                    }
                }

            }
        }
        LogUtils.e("leee-------"+ids.toString());

        return ids.toString();
    }

    /**
     * The activity-level sensor, MediaPlayer and surface callbacks are empty; the anonymous
     * callback in initMainViews drives the player surface.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
    /**
     * Pauses the native video only when one is open.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (hasLocalVideo && vodPlayer != null) {
            LogUtils.e("onStop");
            pausePlayback();
        }
    }


    /**
     * Passes every result to Umeng's share API first, then handles the avatar pick, the crop, the
     * chat-image pick and the WebView file chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //友盟分享页面
        UMShareAPI.get( MainActivity.this ).onActivityResult(requestCode, resultCode, data);


        // The first chosen image is saved as head.jpg and cropped square, at most 300 x 300, into
        // newHead.jpg.
        if (requestCode == REQUEST_HEAD_PICK && resultCode == RESULT_OK) {
            ToastUtils.showShort("选择成功" );
            headPickedPaths = data.getStringArrayListExtra("select_result");
            if(headPickedPaths .size()==0){
                ToastUtils.showShort("获取图片失败，请重新选择！" );
                return;
            }
            Bitmap bitmap = ImageUtils.getBitmap(headPickedPaths .get(0));
            // 头像临时文件
            String headerImagePath = AppConfig.ROOT_DIR + "/head/head.jpg";
            // 裁剪头像临时文件 (图片上传到服务器最终文件)
            String headerNewImagePath = AppConfig.ROOT_DIR + "/head/newHead.jpg";
            // Loading goes through a Bitmap, so the crop starts from a re-encoded JPEG.
            ImageUtils.save(bitmap, headerImagePath, Bitmap.CompressFormat.JPEG);
            UCrop.of(Uri.fromFile(new File(headerImagePath )), Uri.fromFile(new File(headerNewImagePath)))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(300, 300)
                    .withOptions(cropOptions)
                    .start(MainActivity.this);
        }


        // The cropped file goes to remoteHeadPath through the uploader made in initAvatarSettings.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            avatarUploader.upload(remoteHeadPath, resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }

        // The first chosen chat image is saved as newImage.jpg and uploaded with the page's
        // chatImagePath. An empty selection returns quietly.
        if (requestCode == REQUEST_ONLINE_PICK && resultCode == RESULT_OK) {
             onlinePickedPaths = data.getStringArrayListExtra("select_result");

                if(onlinePickedPaths .size()==0){

                    return;
                }
                Bitmap bitmap = ImageUtils.getBitmap(onlinePickedPaths .get(0));
                String headerNewImagePath = AppConfig.ROOT_DIR + "/zaixian/newImage.jpg";
                ImageUtils.save(bitmap, headerNewImagePath, Bitmap.CompressFormat.JPEG);
                imageUploader.upload(headerNewImagePath, chatImagePath);
        }
        // Request 10000 answers the file chooser once. The array callback is preferred, and a
        // missing or unreadable pick is answered with null.
        if (requestCode == 10000) {//网页选择文件的回调
            if (null != filePathCallback || null != filePathCallbacks) {
                Uri result;
                if (data != null && resultCode == RESULT_OK) {
                    try {
                        result = FileUriResolver.resolveUri(this, data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = null;
                    }
                } else {
                    result = null;
                }
                if (filePathCallbacks != null && result != null && !StringUtils.isEmpty(result.toString())) {
                    Uri[] resultsArr = {result};
                    filePathCallbacks.onReceiveValue(resultsArr);
                    filePathCallbacks = null;
                } else if (filePathCallback != null && result != null && !StringUtils.isEmpty(result.toString())){
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                } else if (result == null && filePathCallbacks != null) {
                    // Cancelled or unreadable: the page is answered with null, or it waits for good.
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                } else if (result == null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } else {
            // Any other result answers a chooser that is still waiting with null.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[] permissions,
                                            int[] grantResults ) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
    }

    /**
     * Code 3 comes from the video bridge calls: a single video goes to message 555 and a batch to
     * 117.
     */
    @PermissionGrant(3)
    public void onStoragePermissionGranted() {
        //这里执行权限给予同意的代码
        if(!isBatchDownload){
            LogUtils.e("data:::权限：：单个");
            handler.sendEmptyMessageAtTime(555,0);

        }else{
            LogUtils.e("data---:::权限：：批量下载");
            handler.sendEmptyMessage(117);
        }
    }

    @PermissionDenied(3)
    public void onStoragePermissionDenied() {
        //这里执行权限不给予的代码
        Toast.makeText(MainActivity.this,"权限不足,请到设置-应用程序-权限中开启存储权限。",Toast.LENGTH_SHORT).show();
    }
    /**
     * Each video entry point sets this; only moreVideoDownloadInfo sets it true.
     */
    private boolean isBatchDownload;//根据标识判断是批量下载还是单次下载

    // 请求码，用来确定上下文
    public final static int ASK_PAY_TYPE = 1111;
    public final static int DEFAULT_STATE = 0;
    public final static String KEY_MESSAGE = "message";
    public final static int REQUEST_CODE = 119;
    public static boolean statusFlag = false;
    public static List<String> globalList = new ArrayList<>();
    private FrameLayout frameContainer;
    Map<String, Integer> valueMap;
    private String appFileDir = AppConfig.STORAGE_ROOT + "/studyapp/file";
    // 是否使用自定义分享地址
    private boolean hasShareUrl = false;
    public Context context;

    /**
     * Code 856 from onCreate. It makes the save folder, initialises the player library and sets
     * the download configuration; onDestroy removes the DownloadHelper listener again.
     */
    @PermissionGrant(856)
    public void initVideoDownloader() {
        ensureSaveDir();
        AliVcMediaPlayer.init(getApplicationContext());
        //配置下载信息
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setSecretImagePath(getFilesDir().getAbsolutePath() + "/encryptedApp.dat");
        config.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/");
        config.setMaxNums(3);
        AliyunDownloadManager.getInstance(this).setDownloadConfig(config);
        DownloadHelper.initInstance(this);
    }

    @PermissionDenied(856)
    public void onVideoDownloadPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储权限。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Code 1224 leads to the new-style single download, message 11246.
     */
    @PermissionGrant(1224)
    public void onDownloadPermissionGranted() {
        handler.sendEmptyMessage(11246);
    }

    @PermissionDenied(1224)
    public void onDownloadPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储权限。", Toast.LENGTH_SHORT).show();
    }

    @PermissionGrant(2)
    public void openImagePicker() {
        // The picker allows one image, with the camera offered, and preselects the paths already
        // in onlinePreselectedPaths. The result comes back with REQUEST_ONLINE_PICK.
        Intent intent = new Intent(MainActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", onlinePreselectedPaths);
        startActivityForResult(intent, REQUEST_ONLINE_PICK);
    }

    @PermissionDenied(2)
    public void onImagePickerPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Code 1 from the avatar bridges. initAvatarSettings must run before the popup so that the
     * crop result has a path and an uploader.
     */
    @PermissionGrant(1)
    public void showPhotoPopup() {
        initAvatarSettings();
        headPopup = new ImagePopupWindow(MainActivity.this, headPopupListener);
        // 显示窗口
        headPopup.showAtLocation((View) MainActivity.this.findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @PermissionDenied(1)
    public void onPhotoPopupPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    /** 封装分享权限 */
    @PermissionGrant(321)
    public void shareWebPage() {
        // Opens the general share board. With hasShareUrl set, the link is built from
        // shareInfoJson; without it, or on a JSON error, the default page is shared. countryCode,
        // from the JSON or from share(content, advance), decides the board title.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
        UMImage image = new UMImage(this, R.drawable.logo);
        UMWeb shareMedia;
        if (hasShareUrl) {
            try {
                JSONObject shareInfo = new JSONObject(shareInfoJson);
                String shareWqorUrl = shareInfo.getString("shareUrl");
                countryCode = shareInfo.getString("type");
                JSONArray countryArr = shareInfo.getJSONArray("signSource");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < countryArr.length(); i++) {
                    String str = (String) countryArr.get(i);
                    // A placeholder entry is split on '='. Its value is stored by
                    // SignUtils.storeSign and replaced by zjlx, and other entries are copied as
                    // they are. Entries a=1 and a placeholder sign=XYZ give
                    // a=1&sign=zjlx&deviceType=Android. A placeholder needs an '=' so that
                    // items[1] exists.
                    if (SignUtils.isPlaceholder(str)) {
                        String[] items = str.split("=");
                        SignUtils.storeSign(items[1]);
                        stringBuffer.append(items[0] + "=" + "zjlx");
                    } else {
                        stringBuffer.append(str);
                    }
                    stringBuffer.append("&");
                }
                stringBuffer.append("deviceType=Android");
                String shareUrl = "https://portal.example?" + stringBuffer.toString();
                // A non-empty shareUrl from the JSON replaces the default base; the query stays
                // the same.
                if (shareWqorUrl != null && shareWqorUrl.length() > 0) {
                    shareUrl = shareWqorUrl + "?" + stringBuffer.toString();
                }
                LogUtils.e("---dev---" + "拼接地址：：" + shareUrl);
                shareMedia = new UMWeb(shareUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                shareMedia = new UMWeb("https://portal.example/");
            }
        } else {
            shareMedia = new UMWeb("https://portal.example/");
        }
        shareMedia.setTitle("【学考教育】一站式执业职称考试平台！");
        shareMedia.setThumb(image);
        shareMedia.setDescription("提供在线题库、押题密卷、考前冲刺等服务。");

        ShareBoardConfig shareBoard = new ShareBoardConfig();
        shareBoard.setCancelButtonVisibility(false);
        shareBoard.setCancelButtonVisibility(false);
        // index, login and user hide the board title, tourist shows its own title, and other
        // values keep the defaults.
        if (!StringUtils.isEmpty(countryCode)) {
            switch (countryCode) {
                case "index":
                    shareBoard.setTitleVisibility(false);
                    break;
                case "login":
                    shareBoard.setTitleVisibility(false);
                    break;
                case "user":
                    shareBoard.setTitleVisibility(false);
                    break;
                case "tourist":
                    shareBoard.setTitleText("登录后可查看解析");
                    shareBoard.setTitleVisibility(true);
                    break;
            }
        }
        shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.e("dev___分享：：onDismiss：：");
                // 上报取消分享
                StatsReporter.reportShare(lastMessage, "取消");
            }
        });
        new ShareAction(this).setDisplayList(displaylist).withMedia(shareMedia).setCallback(shareListener).open(shareBoard);
    }

    @PermissionDenied(321)
    public void onSharePermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储、打电话、通讯录、位置相关权限。", Toast.LENGTH_SHORT).show();
    }

    /** 封装分享权限 */
    @PermissionGrant(32118)
    public void shareWithCallback() {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

        UMWeb shareMedia = null;
        try {
            LogUtils.e("-fenx-----" + lastError);
            // lastError holds the share JSON from message 191801. A missing field or bad JSON
            // throws, and the default page, title and logo are shared instead.
            JSONObject shareInfo = new JSONObject(lastError);

            String shareWqorUrl = shareInfo.getString("shareUrl");
            String shareTitle = shareInfo.getString("shareTitle");
            String shareContent = shareInfo.getString("shareText");
            String image = shareInfo.getString("imgUrl");

            UMImage shareImage = new UMImage(this, image);

            LogUtils.e("---dev---" + "地址：：" + shareWqorUrl+shareContent);
            shareMedia = new UMWeb(shareWqorUrl);
            shareMedia.setTitle(shareTitle);
            shareMedia.setThumb(shareImage);
            shareMedia.setDescription(shareContent);
        } catch (Exception e) {
            e.printStackTrace();
            UMImage shareImage = new UMImage(this, R.drawable.logo);
            shareMedia = new UMWeb("https://portal.example/");
            shareMedia.setTitle("【学考教育】一站式执业职称考试平台！");
            shareMedia.setThumb(shareImage);
            shareMedia.setDescription("提供在线题库、押题密卷、考前冲刺等服务。");
        }

        // Unlike shareWebPage, this board ignores countryCode, and the inline listener logs, toasts
        // and tells the page of a success (event 36). shareListener and the cancel report are not used here.
        ShareBoardConfig shareBoard = new ShareBoardConfig();
        shareBoard.setCancelButtonVisibility(false);
        shareBoard.setCancelButtonVisibility(false);
        shareBoard.setTitleVisibility(false);
        new ShareAction(this).setDisplayList(displaylist).withMedia(shareMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                LogUtils.e("---分享onStart---" + platform);
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                LogUtils.e("---分享成功---" + platform);
                EventBus.getDefault().post(new MessageEvent(36));
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                LogUtils.e("---分享失败---" + platform);
                Toast.makeText(MainActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LogUtils.e("---分享取消---" + platform);
                Toast.makeText(MainActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
            }

        }).open(shareBoard);
    }

    @PermissionDenied(32118)
    public void onShareCallPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储、打电话、通讯录、位置相关权限。", Toast.LENGTH_SHORT).show();
    }

    /**
     * The speech engine is created whether the permission is granted or denied.
     */
    @PermissionGrant(3215)
    public void startSpeechSynthesis() {
        new SpeechSynthesisOfBaiDu(MainActivity.this);
    }

    @PermissionDenied(3215)
    public void onSpeechPermissionDenied() {
        new SpeechSynthesisOfBaiDu(MainActivity.this);
    }


    /**
     * Tear-down order: unregister the receivers, stop and release speech, reset the speech
     * preferences, report watch time, release the player and stop the refresh loop, detach and
     * destroy the WebView, and remove the download listener.
     */
    @Override
    protected void onDestroy() {
        LogUtils.e("----onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 解除广播注册
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        SpeechSynthesisOfBaiDu.getInstance(this).stop();
        SpeechSynthesisOfBaiDu.getInstance(this).release();

        // 重置本地保存的状态
        PrefsUtil.put(this, "VIDEOCHANGENEWPOSITION", 0);
        PrefsUtil.put(this, "KouDaiMiJiYuYin", "");
        PrefsUtil.put(this, "DATIYE", "");
        PrefsUtil.put(this, "DATIYE_FORMAT", "");
        PrefsUtil.put(this, "YUYINKEY_MOD", 0);
        PrefsUtil.put(this, "YUYINKEY_ARR", 0);

        // 视频播放时长埋点
        if (vodPlayer != null && !isGuideMode) {
            long now = System.currentTimeMillis();
            // Watch time is now in seconds minus the first-frame second stored in lengthVideo: a
            // stored 12345 with now at 12405000 ms gives 60 s.
            int leng = (int) (now / 1000 - Long.valueOf((String) PrefsUtil.get(MainActivity.this,
                    "lengthVideo", "0")));
            LogUtils.e("dev--hideVideo--视频埋点，视频播放时长：" + leng + "s");
            PrefsUtil.put(this, "lengthVideo", "0");
            StatsReporter.reportVideoProgress(videoStatsInfo, leng + "");
        }

        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
            cancelProgressUpdate();
        }

        // The WebView is removed from layout_main before destroy, and the field is set to null.
        if (webView != null) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.layout_main);
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (DownloadHelper.getInstance() != null) {
            AliyunDownloadManager.getInstance(this).removeDownloadInfoListener(DownloadHelper.getInstance().getDownloadInfoListener());
        }
    }

    /**
     * On the home-like pages listed, such as login, exam home and kdmj, BACK shows the exit popup
     * instead of leaving. This check needs a non-null page URL.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && webView != null
                && (webView.getUrl().contains("/doExamNewIndex") || webView.getUrl().contains("/doExamNewIndex") || webView.getUrl().contains("/login")
                || webView.getUrl().contains("/forgetpwd") || webView.getUrl().contains("/kdmj") || webView.getUrl().contains("/yxwz")
                || webView.getUrl().contains("/switchMenu") || webView.getUrl().contains("/zone") || webView.getUrl().contains("answerExam_new")
                || webView.getUrl().contains("/videoTutor_index") || webView.getUrl().equals("https://portal.example/")
                || webView.getUrl().contains("exam-mock.example/mockThree"))) {
            controlsView = new BackPopupWindow(MainActivity.this, clickListener);
            controlsView.showAtLocation((View) MainActivity.this.findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return true;
        }
        // With WebView history, BACK steps back inside the page. Message 123 is sent first only
        // while videoLayout is visible. Without history, the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (videoLayout != null && videoLayout.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessage(123);
            }
            webView.goBack();
            return true; // 返回false则响应webview返回事件的默认行为
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换头像ID
     */
    protected void changeUserHead(int headId) {
        // Posts the chosen head id with coverPath as the guid. A 200 status reloads the page,
        // other statuses are only logged, and errors are ignored. The list passes row + 1 and the
        // upload event passes -1.
        RequestParams request = new RequestParams("https://user-api.example/api/user/changeUserHead");
        request.addParameter("guid", coverPath);
        request.addParameter("userHeadID", Integer.valueOf(headId));
        x.http().post(request, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (ObjectUtils.isNotEmpty(response)) {
                    try {
                        if (response.getInt("status") == 200) {
                            // 刷新H5页面
                            webView.reload();
                        } else {
                            LogUtils.e(response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.e("======");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private Button Replay;


    private ToolbarHelper toolbarHelper;

    private boolean isLoading = false;


    private TextView videoTextView;
    private FrameLayout videoWrapper;
    private RelativeLayout controlsLayout;


    public String activityTitle;

    //------------------------------录音-----------------------------------------------
    Runnable scheduledRunnable;



    /**
     * Handles EventBus events by type: 22 stops recording, 1 to 4 and 12 to 13 report uploads, 5
     * to 7 cover the local-video reading, 9 a payment, 10 the WeChat login, 11 an uploaded answer
     * and 36 a share from shareWithCallback. Each type is tested separately, so one event can run
     * several blocks, as type 9 does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(MessageEvent messageEvent) throws Exception {
        if (messageEvent.getType() == 22) {
            handler.sendEmptyMessageAtTime(MSG_RECORD_STOP, 0);
        }
        if (messageEvent.getType() == 2) {
            ToastUtils.showShort("上传中，请稍后...");
        }
        // An avatar upload succeeded: the page reloads, then changeUserHead(-1) runs.
        if (messageEvent.getType() == 1) {
            Toast.makeText(this, "上传成功B！", Toast.LENGTH_SHORT).show();
            webView.reload();
            changeUserHead(-1);

        }

        if (messageEvent.getType() == 3) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
        if (messageEvent.getType() == 36) {
            webView.loadUrl("javascript:todayShare('true')");
        }
        // A loading dialog shows only when a native video is open.
        if (messageEvent.getType() == 5) {
            if (hasLocalVideo) {
                loadingDialog = ProgressDialog.show(this, null, "正在读取本地视频，请稍后...");
            }
        }
        if (messageEvent.getType() == 6) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            LogUtils.e(tempVideoPath);
            if (videoUrl == null || videoFilePath == null || encryptedVideoPath == null) {
                LogUtils.e(TAG, "videoUrl or videoSavePath or videoEncryptPath为null");
            }

        }
        if (messageEvent.getType() == 7) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showShort("本地视频读取失败，正在加载网络视频");
            String url = null;
            if (urlValue != null) {
                if (urlValue.contains("\"")) {
                    // A urlValue with quotes keeps the part inside the first pair: "abc" gives
                    // abc.
                    url = urlValue.split("\"")[1];
                } else {
                    url = urlValue;
                }
            }
            if (videoUrl != null) {

            }


        }
        // Type 9 runs three blocks in order. First the page's appsuccess gets the ask ids saved by
        // the pay bridge, then the plan-success call runs and the app page loads, and finally the
        // trial countdown ends and Replay is hidden.
        if (messageEvent.getType() == 9) {
            LogUtils.e("online", allTestId + ";" + childTableId + ";" + questionId);
            webView.loadUrl("javascript:appsuccess(" + allTestId + ",'" + childTableId + "','" + questionId + "')");
        }


        if (messageEvent.getType() == 9) {
            LogUtils.e("----微信支付成功");
            LogUtils.e("pay--5188");
            String payPlanName2 = payPlanName + "*" + languageCode;
            LogUtils.e("支付成功");
            webView.loadUrl("javascript:paysuccessplans('" + payPlanName2 + "')");
            this.webView.loadUrl("https://app.sample.example?ac=5188");
        }

        // WeChat login result: posts the openID in data, with activityTitle from message 4000 as
        // the guid. A 200 status reloads the page, and the server message is shown as a toast.
        if (messageEvent.getType() == 10) {
            String data = messageEvent.getData();
            RequestParams params = new RequestParams("https://slb-activity.sample.example/api/questions/bindWeChat");
            params.addParameter("guid", this.activityTitle);
            params.addParameter("openID", data);

            x.http().post(params, new Callback.CommonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    if (ObjectUtils.isNotEmpty(result)) {
                        try {
                            if (result.getInt("status") == 200) {
                                MainActivity.this.webView.reload();
                            } else {
                                LogUtils.e(result.getInt("status") + result.getString("msg"));
                            }
                            LogUtils.e(result);
                            ToastUtils.showShort(result.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.e(ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }


        // An answer upload finished. The dialog closes, and the page gets a JSON object with
        // audioUrl and audioTime when a URL came back. The page function for currentFlag then
        // refreshes its list.
        if (messageEvent.getType() == 11) {

            if (uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
            JSONObject data = new JSONObject();
            if (messageEvent.getData() != null) {


                data.put("audioUrl", messageEvent.getData());
                data.put("audioTime", messageEvent.getDuration());
                webView.loadUrl("javascript:ioslxmp3up(" + data + ")");
            }


            ToastUtils.showShort("提交成功");
            switch (currentFlag) {
                case "flag1":
                    webView.loadUrl("javascript:getLishan()");
                    break;
                case "flag2":
                    webView.loadUrl("javascript:getLishan1()");
                    break;
                case "flag3":
                    webView.loadUrl("javascript:getLishan2()");
                    break;
                case "flag4":
                    webView.loadUrl("javascript:getLishan3()");
                    break;
            }
        }
        if (messageEvent.getType() == 12) {
            ToastUtils.showShort("上传中，请稍后...");
            uploadDialog.show();
        }
        if (messageEvent.getType() == 13) {
            uploadDialog.dismiss();
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
        if (messageEvent.getType() == 4) {
            Toast.makeText(this, "A上传成功！", Toast.LENGTH_SHORT).show();
            webView.reload();
        }
        if (messageEvent.getType() == 9) {
            this.isCountdownActive = false;
            this.bottomLayout.setVisibility(View.GONE);
            this.Replay.setVisibility(View.GONE);
        }
    }


    /**
     * Passes a non-empty chat image path to the page's sendpic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChatMessage(ChatImageEvent event) {
        if (event.getImagePath() != null && !event.getImagePath().equals("")) {
            webView.loadUrl("javascript:sendpic('" + event.getImagePath() + "')");
        }
    }


    /**
     * @Title: appendUserParams
     * @Description: 拼接 imei、username、pwd
     */
    private String appendUserParams(String webURL) {

        DeviceIdHelper uuid = new DeviceIdHelper(MainActivity.this);
        String username = (String) PrefsUtil.get(MainActivity.this, "USERNAME", "");
        String password = (String) PrefsUtil.get(MainActivity.this, "PASSWORD", "");
        Intent intent = this.getIntent();
        webURL = webURL + "&&imei=" + uuid.getDeviceId().toString()
                + "&&username=" + Uri.encode(username) +
                "&&pwd=" + Uri.encode(password);
        return webURL;
    }

    /**
     * @Title: saveCookieCredentials
     * @Description: 从cookie中读取账号信息并保存
     */


    private void saveCookieCredentials() {
        CookieManager instance = CookieManager.getInstance();
        try {
            String cookie = instance.getCookie("https://app.sample.example?ac=5188");
            if (cookie != null) {
                String userName = extractCookieValue("USERNAME", cookie);
                String passWord = extractCookieValue("USERPWD", cookie);
                String GUID = extractCookieValue("GUID", cookie);


                LogUtils.e("保存cookie===USERNAME:" + userName + ";guid:" + GUID);

                if (!passWord.equals("")) {
                    // 找到USERNAME、USERPWD时保存到sp
                    PrefsUtil.put(MainActivity.this, "USERNAME", userName);
                    PrefsUtil.put(MainActivity.this, "PASSWORD", passWord);
                    PrefsUtil.put(MainActivity.this, "GUID", GUID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: extractCookieValue
     * @Description: 从cookie中提取键值对
     */
    private String extractCookieValue(String key, String cookie) {
        String value = "";
        String[] infos = cookie.split(";");
        for (int j = 0; j < infos.length; j++) {
            String parameter = infos[j].split("=")[0].trim();
            if (key.equals(parameter)) {
                value = infos[j].split("=")[1];
                break;
            }
        }
        return value;
    }



    /**
     * @Title: pushTags
     * @Description: 解析标签并发送给极光推送
     */
    public void pushTags(String postStrData) {
        Set<String> tags = parseTags(postStrData);
        if (null == tags) {
            return;
        }
        JpushManager.JpushTagMessage jpushTagMessage = new JpushManager.JpushTagMessage();
        jpushTagMessage.action = 2;
        ++JpushManager.sequence;
        jpushTagMessage.tags = tags; //注意：传Set<String>
        JpushManager.getInstance().sendTagMessage(getApplicationContext(), JpushManager.sequence, jpushTagMessage);
    }

    /**
     * @Title: parseTags
     * @Description: 解析标签并校验合法性
     */
    private Set<String> parseTags(String postStrData) {

        if (postStrData == null || postStrData.length() == 0) {
            LogUtils.e("空字符串");
            return null;
        }

        //接收过来的postStrData 是逗号分隔的
        String[] split = postStrData.split(",");

        String firstTag = split[0];
        if (firstTag.contains(":") || firstTag.contains("：") || firstTag.contains("(") || firstTag.contains(")") || firstTag.contains("\"") || firstTag.contains("+") || firstTag.contains("[") || firstTag.contains("]") || firstTag.contains("［") || firstTag.contains("］")) {
            firstTag = firstTag.replace("(", "_")
                    .replace(")", "")
                    .replace("+", "_")
                    .replace("[", "_")
                    .replace("]", "")
                    .replace(":", "")
                    .replace("［", "_")
                    .replace("］", "")
                    .replace("：", "")
                    .replace("（", "_")
                    .replace("）", "")
                    .replace("\"", "");

        }
        if (split.length > 1) {
            split[1] = split[1].replace("\"", "");
        }

        split[0] = firstTag;

        Set<String> set = new LinkedHashSet<>();
        for (String sTagItme : split) {
            LogUtils.e("zzz", sTagItme);
            if (!JpushTagValidator.isValid(sTagItme)) {
                LogUtils.e("zzz", "正则匹配不正确");
                return null;
            }

            set.add(sTagItme);
        }

        if (set.isEmpty()) {
            LogUtils.e("没存进来");
            return null;
        }

        return set;
    }

    @Override
    protected void onPause() {
        if (isLoading) {
            isLoading = false;
            webView.reload();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        debugFlag = false;
        super.onPause();
        pauseRecording();
        isFinished = true;
        MobclickAgent.onPause(this);
        webView.onPause();
        webView.pauseTimers();
        LogUtils.e("onPause");


    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {

        debugFlag = true;
        super.onResume();


        MobclickAgent.onResume(MainActivity.this);
        webView.resumeTimers();
        webView.onResume();
        webView.requestFocus();

        if (hasLocalVideo) {
            if (vodPlayer != null) {
                resumePlayback();
            }

        }
        this.isFinished = false;
        LogUtils.e("onResume");
    }

//----------------------------------------------------------------------------------------------------


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        playOfflineVideo(intent);


        // 支付成功后加载返回地址并清空
        boolean payRet = (Boolean) PrefsUtil.get(MainActivity.this,"PaySuccee",false);
        String wsBackUrl = (String) PrefsUtil.get(MainActivity.this,"WSBACKURL","");
        if (payRet && !TextUtils.isEmpty(wsBackUrl)){
            if (wsBackUrl.contains("http")) {
                webView.loadUrl(wsBackUrl);
                PrefsUtil.put(MainActivity.this,"WSBACKURL","");
            } else {
                webView.loadUrl(wsBackUrl);
                PrefsUtil.put(MainActivity.this,"WSBACKURL","");
            }
        }


    }

    /**
     * assets中的引导视频拷贝到特定位置
     **/
    private void copyGuideVideo() {

        LogUtils.e("data----======saveAssetsVideo==");
        File file = new File(AppConfig.GUIDE_DIR + "/guide.mp4");
        if (!file.exists()) {
            LogUtils.e("file.exists()---N");
            AssetManager assetManager = this.getAssets();
            InputStream is;
            int count;
            try {
                is = assetManager.open("guide.mp4");
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while ((count = is.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                is.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e("file.exists()---Y");
        }

        ensureSaveDir();
    }

    //  ---------------------------------------录音权限管理----------------------------------------------------------------------//

    @PermissionGrant(RECORD_REQUEST_CODE)
    public void startRecordingAfterPermission() {
        LogUtils.e("-----开始录音requestAudioSuccess+TopOrDown："+autoStopDisabled+"");
        if (autoStopDisabled) {
            LogUtils.e(autoStopDisabled);
            //开始录音
            bufferPosition = System.currentTimeMillis();
            Message msg = Message.obtain();
            msg.obj = true;
            msg.what = 1100;
            handler.sendMessage(msg);
        } else {
            if (isAnswering) {
                resetAudioAdapter();
                isAnswering = false;
                cancelButton.setVisibility(View.GONE);
                coverTopButton.setVisibility(View.GONE);
                recordButton.setBackgroundResource(R.drawable.startrecord);
                if (!recordStopped) {

                    endPosition = System.currentTimeMillis();
                    stopRecording();
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    coverTopButton.setVisibility(View.VISIBLE);
                    elapsedText.setText("0");

                }
            } else {
                resetAudioAdapter();
                isAnswering = true;

                answerListVisible = false;
                recordButton.setBackgroundResource(R.drawable.stoprecord);
                RelativeLayout.LayoutParams constraint = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    constraint.removeRule(RelativeLayout.CENTER_IN_PARENT);
                }
                buttonLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                coverTopButton.setVisibility(View.VISIBLE);
                try {
                    startRecordAnimation();
                    elapsedText.setText("0\"");
                } catch (Exception e) {
                    Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                }
            }
        }

    }


    @PermissionDenied(RECORD_REQUEST_CODE)
    public void onRecordPermissionDenied() {
        LogUtils.e("录音权限-----");
        Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。"
                , Toast.LENGTH_SHORT).show();
    }

//------------------------------------录音权限管理----------------------------------------------------------------------//


    protected void stopRecordAnimation() {
        if (leftAnimDrawable != null) {
            leftAnimDrawable.stop();
        }
        if (rightAnimDrawable != null) {
            rightAnimDrawable.stop();
        }
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);

        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);

        }
        if (coverTopButton != null) {
            coverTopButton.setVisibility(View.GONE);

        }

    }



    protected void startRecordAnimation() {
        buttonLayout.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.chat_voice_send_anim_left);
        recordingVoiceRight.setBackgroundResource(R.drawable.chat_voice_send_anim_right);
        leftAnimDrawable = (AnimationDrawable) leftImage.getBackground();
        rightAnimDrawable = (AnimationDrawable) recordingVoiceRight.getBackground();
        leftImage.setVisibility(View.VISIBLE);
        recordingVoiceRight.setVisibility(View.VISIBLE);
        leftAnimDrawable.start();
        rightAnimDrawable.start();
        try {
            recordStartTime = System.currentTimeMillis();
            cancelButton.setVisibility(View.VISIBLE);
            coverTopButton.setVisibility(View.VISIBLE);
            elapsedText.setText("0\"");
            handler.postDelayed(recordTimerRunnable, 1000);
        } catch (Exception e) {
            Log.i("recoder", "prepare() failed-Exception-" + e.toString());
        }
    }

    private void resetRecordView() {
        startRecordAnimation();
    }

    private void updateVideoList() {
        stopRecordAnimation();
    }




    public void finishRecordingTimer() {
        try {
            duration = System.currentTimeMillis();
            mp3Recorder.stop();
            handler.removeCallbacks(recordTimerRunnable);
            recordHelper.setAudioLength((int) (duration - bufferPosition) / 1000);

            currentAudioPath = mp3Recorder.getRecordFile().getAbsolutePath()
                    .toString();
            recordHelper.setFilePath(currentAudioPath);
            recordHelper.requestAudioParam();
            handler.sendEmptyMessage(1200);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void stopRecording() {
        stopRecordAnimation();
        try {
            mp3Recorder.stop();

            int audioLength = (int) (endPosition - recordStartTime) / 1000;

            if (audioLength < 1) {
                answerListVisible = false;
                currentAudioPath = mp3Recorder.getRecordFile().getAbsolutePath()
                        .toString();
                Toast.makeText(MainActivity.this, "录音时间太短或操作错误!", Toast.LENGTH_SHORT).show();

            } else if (audioLength >= maxRecordSeconds) {
                Toast.makeText(MainActivity.this, "单条语音只能录制180秒!", Toast.LENGTH_SHORT).show();
                saveRecording(audioLength);
            } else {
                saveRecording(audioLength);
            }

            LogUtils.e(audioLength);
        } catch (IOException e) {
            Log.i("recoder", "stop() failed");
            elapsedText.setText("");
            Toast.makeText(MainActivity.this, "录音发生错误,请重新录音", Toast.LENGTH_SHORT).show();
            Log.i("record_test", "录音发生错误");

        } finally {
            handler.removeCallbacks(recordTimerRunnable);
        }
    }

    public void saveRecording(int audioLength) {

        answerListVisible = true;
        elapsedText.setText(audioLength + "");
        recordHelper.setAudioLength((int) (endPosition - recordStartTime) / 1000);
        currentAudio = new AudioBean();
        currentAudioPath = mp3Recorder.getRecordFile().getAbsolutePath().toString();
        LogUtils.e("录音：：" + currentAudioPath);
        recordHelper.setFilePath(currentAudioPath);
        recordHelper.requestAudioParam();
        currentAudio.setPath(currentAudioPath);
        currentAudio.setAudioLenInList(audioLength + "");
        currentAudio.setLength(endPosition - recordStartTime);
        audioBeans.add(currentAudio);
        audioListView.setVisibility(View.VISIBLE);
        audioListView.setAdapter(audioAdapter);
        toolbarHelper.fixListHeight(audioListView);
        audioAdapter.notifyDataSetChanged();
        handler.post(scrollToBottomRunnable);
    }

    private void resetAudioAdapter() {
        if (audioAdapter != null) {
            audioAdapter.stopAudio();
        }
    }

    private void pauseRecording() {
        if (isAnswering) {
            if (mp3Recorder != null) {
                try {
                    mp3Recorder.stop();
                    isAnswering = false;
                    recordButton.setBackgroundResource(R.drawable.startrecord);
                    if (leftAnimDrawable != null && leftAnimDrawable.isRunning()) {
                        stopRecordAnimation();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_record:
                try {
                    LogUtils.e("录音原生按钮点击");
                    if (!isAnswering) {
                        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File fileDir = new File(rootDir + "/AudioRecorder/" + fileName);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        mp3Recorder.setRecordFile(new File(fileDir, "test.mp3"));
                    }

                    mp3Recorder.start();

                    if (Build.VERSION.SDK_INT < 23) {
                        if (mp3Recorder.isRecording) {
                            startRecordingAfterPermission();
                        } else {
                            Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ActivityHelper.requestRecordPermission(MainActivity.this, RECORD_REQUEST_CODE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("录音--onClick--" + e.toString());
                }

                break;
            default:
                break;
        }
    }


    public static boolean isForeground = false;
    public static List<String> cachedList = new ArrayList<>();
    public static final int DEFAULT_CODE = 0;
    /**
     * 分享内容：json字串
     */
    private String shareInfoJson;
    /**
     * 确保保存目录存在，不存在则创建
     */
    private boolean ensureSaveDir() {
        boolean result = false;
        if (FileUtils.isDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/")) {
            result = true;
        } else {
            result = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/").mkdirs();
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
     * Reads the version file "android:<ver>" (started by onCreate). A version that differs from the
     * stored "Data" is stored and handed to ActivityHelper, which drops the cached web content; the
     * start page is then loaded anew (message 1101).
     */
    class VersionCheckThread extends Thread {
        VersionCheckThread() {
            super("VersionCheckThread");
            setDaemon(true);
        }

        @Override
        public void run() {
            Context context = getApplicationContext();
            String data = (String) PrefsUtil.get(context, "Data", "20170325");
            LogUtils.e("----data===" + data);
            String path = "http://updates.example/ver.js?v=" + System.currentTimeMillis();
            HttpURLConnection conn = null;
            try {
                URL url = new URL(path);
                LogUtils.e("url==" + url.toString());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                StringBuilder sb = new StringBuilder();
                try (BufferedReader bf = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    for (String str = bf.readLine(); str != null; str = bf.readLine()) {
                        sb.append(str);
                    }
                }
                String s = sb.toString().trim();
                // 返回内容格式为 平台:版本
                String[] parts = s.split(":");
                LogUtils.e("七牛更新s===" + s);
                if (parts.length > 1 && "android".equals(parts[0].trim()) && parts[1].trim().length() > 0
                        && !data.equals(parts[1].trim())) {
                    LogUtils.e("七牛更新");
                    ActivityHelper.handleVersionUpdate(MainActivity.this);
                    PrefsUtil.put(context, "Data", parts[1].trim());
                    handler.sendEmptyMessage(msgReload);
                }
            } catch (IOException e) {
                // No answer: the stored version stays.
                LogUtils.e("version file: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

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
                questionContent = jsonObject.getString("question");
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
                questionContent = jsonObject.getString("content");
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
                    mp3Recorder.stopQuietly();
                    mp3Recorder.start();
                    //判断api版本
                    if (Build.VERSION.SDK_INT < 23) {
                        //有这个权限，直接开启
                        if(mp3Recorder.isRecording){
                            startRecordingAfterPermission();
                        }else{
                            Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
                        }
                    }else {//23及以上动态申请权限
                        ActivityHelper.requestRecordPermission(MainActivity.this,RECORD_REQUEST_CODE);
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

    private FrameLayout videoContainer;

    private String cachedText;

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
            orderInfo = new Gson().fromJson(A, OrderInfo.class);
            LogUtils.e("前端JS调用；；；" + orderInfo);
            LogUtils.e("前端JS调用====" + A);
            if (ObjectUtils.isNotEmpty(orderInfo)) {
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
            orderInfoPlans = new Gson().fromJson(A, OrderInfoPlans.class);
            LogUtils.e("前端JSq调用111；；；" + orderInfoPlans);
            LogUtils.e("前端JS调用111====" + A);
            if (ObjectUtils.isNotEmpty(orderInfoPlans)) {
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
                runOnUiThread(() -> {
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
                });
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

            runOnUiThread(() -> {
                progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");
                payHelper.requestWxSign(responseHandler, paramList, progressDialog, payType);
            });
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

            Handler handler = new Handler() {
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

            Handler handler = new Handler(Looper.getMainLooper()) {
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
            // 新版页面：data 中的 appID、gnName 交给 251211
            Message listMessage = MainActivity.this.handler.obtainMessage(251211);
            listMessage.getData().putString("data", data);
            MainActivity.this.handler.sendMessage(listMessage);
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
            LogUtils.e("视频isCompleted::" + isCompleted + "videoID==" + currentVideoId + "=====" + progressBar.getProgress());
            if (isCompleted) {
                state = "Completed";
                progress = progressBar.getMax();
            } else {
                state = "UnCompleted";
                progress = progressBar.getProgress();
            }
            lastVideoId = currentVideoId;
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
                    String videoID = currentVideoId;
                    if (params.contains("videoID")) {
                        videoID = jsonObject.getString("videoID");
                    }
                    int videoProgress = progress / 1000;
                    int totalProgress = progressBar.getMax() / 1000;
                    Map<String,Object> paramMap = new HashMap<String,Object>();
                    paramMap.put("guid",guid);
                    paramMap.put("appID",appID);
                    paramMap.put("videoName",videoName);
                    paramMap.put("type",type);
                    paramMap.put("progress",videoProgress);
                    paramMap.put("videoID",videoID);
                    paramMap.put("totalProgress",totalProgress);
                    LogUtils.e("-ldd-22---;--上一个视频云点播视频请求接口：：videoID："+videoID+";appID:videoName:progress:"+videoProgress+";totalProgress:"+totalProgress);
                    if (totalProgress>0){
                        StatsReporter.uploadProgress(paramMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("--ldd-error----------"+e.toString());
                }
            }

            PlayHistory bean = new PlayHistory(currentVideoId, state, progress);
            LogUtils.e("VideoProgressBean::" + bean.toString());
            db.saveByType(bean, 3);
            if (!isGuideMode) {
                int watchTime = (int) (System.currentTimeMillis() / 1000 - Long.valueOf(
                        (String) PrefsUtil.get(MainActivity.this, "lengthVideo", "0")));
                LogUtils.e("ldd-3886-hideVideo--视频埋点，视频播放时长：" + watchTime + "s");
                PrefsUtil.put(MainActivity.this, "lengthVideo", "0");

                StatsReporter.reportVideoProgress(videoStatsInfo, "" + watchTime);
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
                    currentVideoId = knowledgeID;
                    nextVideoParam = currentVideoId;
                    videoFilePath = dataDir + "/" + currentVideoId + ".mp4";
                    encryptedVideoPath = dataDir + "/encrypt/" + currentVideoId + ".mp4";
                    cachedText = ccid;
                    if (!"undefined".equals(cachedText) && !cachedText.equals(String.valueOf("null")) && !TextUtils.isEmpty(cachedText)) {
                        getCCVideoInfo(cachedText);
                    } else {
                        if (!StringUtils.isEmpty(knowledgeID)) {
                            if (!url.equals("")) {
                                if (url.contains("http://") || url.contains("https://")) {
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

		@JavascriptInterface
		public void getVideoInfo(final String videoId, String getUrl, String videoName, String videoCode) {
			LogUtils.e("-------------获取考点精讲视频信息id:" + videoId + "--url:" + getUrl + "--name:" + videoName + "--ccVideoid:" + videoCode + "--getUrl:");
			isGuideMode = false;
			hasLocalVideo = true;
			hasDownloadCheck = false;
			isBatchDownload = false;
			DownloadDatabase database = new DownloadDatabase(MainActivity.this);

			String isCompleteStatus;// 是否完成状态
			int progress;
			LogUtils.e("isCompleted::"+isCompleted+"videoID=="+currentVideoId+"====="+progressBar.getProgress());
			if (isCompleted) {
				isCompleteStatus = "Completed";
				progress = 0;
			} else {
				isCompleteStatus = "UnCompleted";
				progress = progressBar.getProgress();
			}
			if(currentVideoId != "" && currentVideoId.length()>0&&currentVideoId!="null"&&currentVideoId!=null){
				lastVideoId=currentVideoId;
				PlayHistory videoProgressBean = new PlayHistory(currentVideoId, isCompleteStatus, progress);
				LogUtils.e("VideoProgressBean::"+videoProgressBean.toString());
				database.saveByType(videoProgressBean,3);
				int videoProgress = progress/1000;
				int totalVideoProgress = progressBar.getMax()/1000;
				int type = 0;
				if (progressBar.getMax() > 0) {
					type = progress*100/progressBar.getMax();
				}
				LogUtils.e("上一个视频阿里云考点精讲请求接口：：videoID："+currentVideoId+";appID:videoName:progress:"+videoProgress+";totalProgress:"+totalVideoProgress+";type"+type+"%");
			}

			LogUtils.e(videoId + "--" + getUrl + "--" + videoName + "--" + videoCode);
			if (StringUtils.isEmpty(videoId) || StringUtils.isEmpty(getUrl)
					|| !isInDir(dataDir, dataDir + "/" + videoId + ".mp4")
					|| !isInDir(dataDir + "/encrypt", dataDir + "/encrypt/" + videoId + ".mp4")) {
				LogUtils.e("播放无效");
			} else {
				currentVideoId = videoId;
				nextVideoParam = currentVideoId;
				videoFilePath = dataDir+"/"+currentVideoId+".mp4";
				encryptedVideoPath= dataDir+ "/encrypt/" + currentVideoId + ".mp4";
				ccVideoId = videoCode;
				urlValue = videoName;
				if (!"undefined".equals(ccVideoId) && !ccVideoId.equals(String.valueOf("null"))) {

					getCCVideoInfo(videoCode);

				} else {
					if (!StringUtils.isEmpty(videoId)) {// 处理视频id
						if (!getUrl.contains("http://") && !getUrl.contains("https://")) {
							ToastUtils.showShort("视频不存在！");
							LogUtils.e("---视频不存在");
						} else {
							// 去掉地址两端的引号
							videoUrl = getUrl.substring(1, getUrl.length()-1);
							LogUtils.e("---"+videoUrl);
						}
					} else {
						LogUtils.e(videoId + "---2222视频不存在");
					}
					ActivityHelper.requestVideo(MainActivity.this, 3);
				}
			}
		}

		@JavascriptInterface
		public void getVideoInfo(String getUrl) {
			LogUtils.e("lddd-----视频云点播"+ getUrl);
			isGuideMode = false;
			hasLocalVideo = true;
			hasDownloadCheck = true;
			isBatchDownload = false;
			DownloadDatabase database = new DownloadDatabase(MainActivity.this);
			String isCompleteStatus; // 是否完成状态
			int progress;
			LogUtils.e("isCompleted::"+isCompleted+"videoID=="+currentVideoId+"====="+progressBar.getProgress());
			if (isCompleted) {
				isCompleteStatus = "Completed";
				progress = 0;
			} else {
				isCompleteStatus = "UnCompleted";
				progress = progressBar.getProgress();
			}
			if(currentVideoId != "" && currentVideoId.length()>0&&!currentVideoId.equals("null")&&currentVideoId!=null){
				lastVideoId=currentVideoId;
				PlayHistory videoProgressBean = new PlayHistory(currentVideoId, isCompleteStatus, progress);
				LogUtils.e("VideoProgressBean::"+videoProgressBean.toString());
				database.saveByType(videoProgressBean,3);
				long end_time = System.currentTimeMillis() / 1000;
				String lengthVideo = (String)PrefsUtil.get(MainActivity.this,"lengthVideo", "0");
				LogUtils.e("ldd-4002-hideVideo--视频埋点，视频播放时长："+lengthVideo+"s");
				Long begin_time = Long.valueOf(lengthVideo);
				LogUtils.e("ldd-4004-hideVideo--视频埋点，视频播放时长："+begin_time+"s");
				int watchTime = (int) (end_time - begin_time);
				LogUtils.e("ldd-4006-hideVideo--视频埋点，视频播放时长："+watchTime+"s");

				PrefsUtil.put(MainActivity.this, "lengthVideo","0" );
				StatsReporter.reportVideoProgress(videoStatsInfo,watchTime+"");
			}

			String videoCode = "";
			String aliyunPlayAuth = "";
			String aliyunVideoId = "";
			String aliyunVideoTitle = "";
			String vid = "";
			try {
				JSONObject jsonObject = new JSONObject(getUrl);
				vid = jsonObject.getString("videoID");
				videoCode = jsonObject.getString("videoCode");
				statsVideoId = vid;
				JSONObject dataCloud = jsonObject.getJSONObject("dataCloud");
				aliyunPlayAuth = dataCloud.getString("PlayAuth");
				JSONObject videoMeta = dataCloud.getJSONObject("VideoMeta");
				aliyunVideoId = videoMeta.getString("VideoId");
				aliyunVideoTitle = videoMeta.getString("Title");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (StringUtils.isEmpty(vid) || StringUtils.isEmpty(aliyunVideoId)
					|| StringUtils.isEmpty(aliyunPlayAuth)) {
				LogUtils.e("播放无效");
			} else {
				if (videoCode != null && videoCode.length() > 0 && !videoCode.equals("null")){
					currentVideoId = videoCode;
				}else{
					currentVideoId = vid;
				}
				nextVideoParam = currentVideoId;
				MainActivity.this.aliyunVideoId = aliyunVideoId;
				playAuth = aliyunPlayAuth;
				urlValue = aliyunVideoTitle;
				ActivityHelper.requestVideo(MainActivity.this, 3);
			}
		}

		@JavascriptInterface
		public void setVideoMaiDianInfo(String getVideoMaiDianInfo) {
			LogUtils.e("ldd--setVideoMaiDianInfo--"+ getVideoMaiDianInfo);
			videoStatsInfo = getVideoMaiDianInfo;
		}

		@JavascriptInterface
		public String setVideoProgressInfo(String getVideoProgressInfo) {
			LogUtils.e("上一个视频请求接口ldd--setVideoProgressInfo--1111---" + getVideoProgressInfo);
			String jsonKey = "";
			try {
				JSONObject jsonObject = new JSONObject(getVideoProgressInfo);
				if (progressBar != null&& getVideoProgressInfo != null && getVideoProgressInfo.length()>0){
					if(getVideoProgressInfo.contains("isFristVideo")){
						Boolean isFristVideo = jsonObject.getBoolean("isFristVideo");
						if(isFristVideo == null) isFristVideo = false;
						if(isFristVideo){
							jsonKey = jsonObject.getString("progress");
							int progress = 0;
							if (jsonKey != null && jsonKey.length() > 0 && !jsonKey.equals("null")) {
								progress = Integer.parseInt(jsonKey);
							}
							LogUtils.e("视频-setVideoProgressInfo-----" + progress);
							Map<String, Object> videoProgressMap = new HashMap<String, Object>();
							videoProgressMap.put("videoID", currentVideoId);
							videoProgressMap.put("percent", progress);
							JSONObject videoProgressJsonObject = new JSONObject(
									videoProgressMap);
							PrefsUtil.put(MainActivity.this, "videoProgressInfo", videoProgressJsonObject.toString() );
							LogUtils.e("setVideoProgressInfo---"+currentVideoId+"==="+progress+"---"+videoProgressJsonObject.toString());
							jsonKey = "";
						}else{
							String guid = jsonObject.getString("guid");
							String appID = jsonObject.getString("appID");
							String videoName = jsonObject.getString("videoName");
							// 当前的vid
							String videoID = lastVideoId;
							if (getVideoProgressInfo.contains("videoID")) {
								videoID = jsonObject.getString("videoID");
							}
							int type = jsonObject.getInt("type");
							jsonKey = jsonObject.getString("progress");
							int progress = 0;
							if (jsonKey != null && jsonKey.length() > 0 && !jsonKey.equals("null")) {
								progress = Integer.parseInt(jsonKey);
							}
							LogUtils.e("视频-setVideoProgressInfo--" + videoID + "---"
									+ progress);

							Map<String, Object> videoProgressMap = new HashMap<String, Object>();
							videoProgressMap.put("videoID", currentVideoId);
							videoProgressMap.put("percent", progress);
							JSONObject videoProgressJsonObject = new JSONObject(
									videoProgressMap);
							PrefsUtil.put(MainActivity.this, "videoProgressInfo", videoProgressJsonObject.toString() );
							// 视频的完成进度
							int currentProgress = progressBar.getProgress();

							LogUtils.e("--自动播放----"+currentProgress);
							int videoProgress = currentProgress/1000;
							int totalVideoProgress = progressBar.getMax()/1000;
							int percent = 0;
							if(totalVideoProgress>0){
								percent = videoProgress*100/totalVideoProgress;
							}

							if (getVideoProgressInfo.contains("isEnd")) {
								percent = 100;
								videoProgress = totalVideoProgress;
							}

							Map<String, Object> map = new HashMap<String, Object>();
							map.put("guid", guid);
							map.put("appID", appID);
							map.put("videoName", videoName);
							map.put("type", type);
							map.put("progress", videoProgress);
							map.put("videoID", videoID);
							map.put("totalProgress", totalVideoProgress);
							map.put("percent", percent);

							JSONObject json = new JSONObject(map);
							jsonKey = json.toString();
							LogUtils.e(json.toString()+"---setVideoProgressInfo--;--上一个视频云点播视频请求接口：：videoID："+currentVideoId+";appID:videoName:progress:"+videoProgress+";totalProgress:"+totalVideoProgress+";type"+percent+"%");
							if(totalVideoProgress<=0){
								jsonKey = "";
							}
						}
					}else{
						jsonKey = jsonObject.getString("progress");
						int progress = 0;
						if (jsonKey != null && jsonKey.length() > 0 && !jsonKey.equals("null")) {
							progress = Integer.parseInt(jsonKey);
						}
						LogUtils.e("视频-setVideoProgressInfo-----" + progress);
						Map<String, Object> videoProgressMap = new HashMap<String, Object>();
						videoProgressMap.put("videoID", currentVideoId);
						videoProgressMap.put("percent", progress);
						JSONObject videoProgressJsonObject = new JSONObject(
								videoProgressMap);
						PrefsUtil.put(MainActivity.this, "videoProgressInfo", videoProgressJsonObject.toString() );
						LogUtils.e("setVideoProgressInfo---"+currentVideoId+"==="+progress+"---"+videoProgressJsonObject.toString());
						jsonKey = "";
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				LogUtils.e("--ldd-error--setVideoProgressInfo--------"+e1.toString());
				return "";
			}
			return jsonKey;
		}

		@JavascriptInterface
		public void getDialogShow(String videoID) {
			if (videoID.equals("true")){
				isDialogShown = true;
			}else if(videoID.equals("false")){
				isDialogShown = false;
			}
			LogUtils.e("视频弹框---" + videoID);
		}

		@JavascriptInterface
		public void batchDownloadVideoInfo(String batchDownloadVideoInfo) {
			LogUtils.e("data----:" + batchDownloadVideoInfo);
			isBatchDownload = false;
			batchDownloadData = batchDownloadVideoInfo;
		}
		@JavascriptInterface
		public void moreVideoDownloadInfo(String moreVideoDownloadInfo) {
			LogUtils.e("data----111批量:" + moreVideoDownloadInfo);
			isBatchDownload = true;
			videoJson = moreVideoDownloadInfo;
			ActivityHelper.requestVideo(MainActivity.this, 3);
		}
		@JavascriptInterface
		public void jumpDownLoadManager(String jumpDownLoadManager) {
			LogUtils.e("data111跳转界面:" + jumpDownLoadManager);
			Message msg01 = new Message();
			msg01.what = 119;
			Bundle bundle = new Bundle();
			bundle.putString("data", jumpDownLoadManager);
			msg01.setData(bundle);
			handler.sendMessage(msg01);
		}
		@JavascriptInterface
		public void getVideoMaiDian(String L, String app_id, String cpt_id, String video_id, String user_id) {
			LogUtils.e("--getUrl:" + L + "--app_id:" + app_id + "--cpt_id:"
					+ cpt_id + "--video_id:" + video_id+ "--userId:" + user_id);
			statsUrl = L;
			statsAppId = app_id;
			statsCptId = cpt_id;
			statsVideoId = video_id;
			statsUserId = user_id;
			LogUtils.e("11111userId:::" + user_id);
			PrefsUtil.put(MainActivity.this, "GETVIDEOURL", L );
			PrefsUtil.put(MainActivity.this, "VIDEOAPPID", app_id );
			PrefsUtil.put(MainActivity.this, "VIDEOCPTID", cpt_id );
			PrefsUtil.put(MainActivity.this, "VIDEO_ID", video_id );
			PrefsUtil.put(MainActivity.this, "VIDEOUSERID", statsUserId );
		}
		@JavascriptInterface
		public void getVideoUrl(String getUrl, int isDownload) {

            LogUtils.e("面审答辩：播放视频");
			videoStatsInfo = "";
            isDefenseVideo = true;
			hasLocalVideo = true;
			hasDownloadCheck = false;
			urlValue = "";
			nextVideoParam = null;
			isBatchDownload = false;

			LogUtils.e(TAG, isDownload);

            if (ObjectUtils.isNotEmpty(getUrl)
                    && ObjectUtils.isNotEmpty(isDownload)) {
                if (isDownload == 0) {
                    isDownloadPlay = false;
                }else{
                    isDownloadPlay = true;
                }
                videoUrl = getUrl;
                LogUtils.e("url====" + getUrl);
                ActivityHelper.requestVideo(MainActivity.this, 3);
            } else {
                handler.sendEmptyMessageAtTime(800, 0);
            }

		}

		/**
		 * 获取cc视频的url
		 *
		 * @param videoId
		 */
		public void getCCVideoInfo(final String videoId) {

			isGuideMode = false;

            LogUtils.e("根据cc视频id获取cc视频地址");
            // Bridge calls come on the WebView's bridge thread: the dialog is made on the UI thread.
            runOnUiThread(() -> {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage("视频读取中，请稍后...");
                progressDialog.show();
            });

			String time = String.valueOf(System.currentTimeMillis() / 1000);
			String userId = "YOUR_CC_USER_ID";
			String rur = "format=json&userid=" + userId + "&videoid="
					+ videoId + "&time=" + time;
			LogUtils.e("videoid" + videoId);
			String salt = "YOUR_CC_API_SALT";
			String tem = rur + "&salt=" + salt;
			String hash = MD5.md5(tem);
			String url = "http://p.bokecc.com/api/mobile?" + rur + "&hash="
					+ hash;
			RequestParams params = new RequestParams(url);
			x.http().get(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					progressDialog.dismiss();
					isGuideMode = false;
					ActivityHelper.requestVideo(MainActivity.this, 3);
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String arg0) {
					LogUtils.e("cc视频请求：===：" + arg0);
					if (ObjectUtils.isNotEmpty(arg0)) {
						if (arg0.contains("error")) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								String error = jsonObject.getString("error");
								progressDialog.dismiss();
								ActivityHelper.requestVideo(MainActivity.this, 3);
								LogUtils.e("cc视频url为空");
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtils.e("cc视频出错===：：" + e.toString());
							}
						} else {
							CCVideoBean convertorToObject = new Gson()
									.fromJson(arg0, CCVideoBean.class);
							if (convertorToObject.video == null
									|| convertorToObject.video.copy == null
									|| convertorToObject.video.copy.size() == 0) {
								progressDialog.dismiss();
								ActivityHelper.requestVideo(MainActivity.this, 3);
								LogUtils.e("cc视频url为空");
							} else {
								if (convertorToObject.video.copy.size() > 1) {

									// When there are several copies, the last copy with quality
									// "20" and an http(s) URL wins. If none qualifies, videoUrl
									// keeps its earlier value.
									for (int i = 0; i < convertorToObject.video.copy
											.size(); i++) {
										if (convertorToObject.video.copy.get(i).quality
												.equals("20")) {
											ccPlayUrl = convertorToObject.video.copy
													.get(i).playurl;
											if (!ccPlayUrl.contains("http://") && !ccPlayUrl.contains("https://")) {
												ToastUtils.showShort("视频不存在！");
											}else{
												videoUrl = ccPlayUrl;
											}
										}
									}

									progressDialog.dismiss();
                                    ActivityHelper.requestVideo(MainActivity.this, 3);

								} else if (convertorToObject.video.copy.size() == 1) {

									ccPlayUrl = convertorToObject.video.copy.get(0).playurl;
									videoUrl = ccPlayUrl;

									progressDialog.dismiss();
                                    ActivityHelper.requestVideo(MainActivity.this, 3);
								} else {
									progressDialog.dismiss();
									ActivityHelper.requestVideo(MainActivity.this, 3);
								}

							}
						}
					}
				}

			});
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
	/** 日志管理工具 */
	private static final String TAG = MainActivity.class.getName();
	private String ccVideoId;
	private String videoStatsInfo;
	private String statsUrl;
	private String statsAppId;
	private String statsCptId;
	private String statsVideoId;
	private String statsUserId;

	private String currentVideoId = "";
	/** 视频固定存放的文件夹 */
	private String dataDir = AppConfig.ROOT_DIR
			+ "/ying_jianzhu/yingBase/file/data";
    /**
     * These paths are built once, at construction, from dataDir and currentVideoId as they are
     * at that moment. Reassigning either field later does not update them. They must stay below
     * both fields, because field initializers run in textual order.
     */
	/** 视频文件路径 */
	private String videoFilePath = dataDir + "/" + currentVideoId + ".mp4";
	/** 加密文件路径 */
	private String encryptedVideoPath = dataDir + "/encrypt/" + currentVideoId
			+ ".mp4";
    private String tempVideoPath = dataDir + "/Temporary.mp4";
	private boolean isDownloadPlay = false;
	private boolean isDialogShown;

	private boolean isInDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isFixed = false;
	//发送给统一下单接口的xml内容
	private String apiKey;
	private List<String> stringList;

	public class ForJsInterface {

		private PayReq payReq;
		private LinkedList<NameValuePair> params;

		@JavascriptInterface
		public void remindUserForRefresh(String info) {
			LogUtils.e("refresh"+info);
			MainActivity.this.handler.sendEmptyMessageAtTime(2010, 0);
		}

		private StringBuilder builder = new StringBuilder();
		private OrderInfo orderInfo;//javascript传递过来的对象
		private String orderId;//订单号码
		private int price;//价格：元
		private String body;//商品描述


		public ForJsInterface(Context ctx) {
		}

		@JavascriptInterface
		public void getWXParams(String json){
			LogUtils.e("getjson===="+json);
			wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID",true);
			wxApi.registerApp("YOUR_WX_APP_ID");

			/**
			 * 解析js传逻辑
			 */
			orderInfo = new Gson().fromJson(json, OrderInfo.class);

			LogUtils.e("前端调用；；；"+orderInfo);
			if (ObjectUtils.isNotEmpty(orderInfo)){
				payType = orderInfo.wxPayType;
				//区分请求微信的参数-补差价
				switch (payType) {
					case 0 :
					case 2222 :
						try {
							body = orderInfo.appName;
							body = new String(body.getBytes(), "utf-8");
							body = body.replace(" ", "");//去空格
							orderId = orderInfo.orderID;
							price = orderInfo.price;//前端传递的单位是元就要*100
							if (payHelper.isWxSupported(MainActivity.this, wxApi)) {
								requestPrepay();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					case 1111 :
						//ask提问
						body = "Ask";
						orderId = orderInfo.orderID;
						price = 1;

						questionId = orderInfo.questionID;
						allTestId = orderInfo.allTestID;
						childTableId = orderInfo.childTableID;

						if (payHelper.isWxSupported(MainActivity.this, wxApi)) {
							requestPrepay();
						}
						break;
					case PREPAY_PAY_TYPE :
						//补差价
						prepayId = orderInfo.prepayId;
						if (payHelper.isWxSupported(MainActivity.this, wxApi)) {
							payWithPrepayId(prepayId, payType);
						}

						break;
					default:
						break;
				}



			}

		}

		Handler signHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				LogUtils.e("mseeage::" + msg.what);
				if (msg.what == 200) {//返回的标志200是成功。。。
					sign = msg.obj.toString();//msg.obj表示的是签名

					params.add(new BasicNameValuePair("sign", sign));

					String xmlBuilder = WxPayHelper.toXml(params);
					try {
						apiKey = new String(xmlBuilder.toString().getBytes(), "utf-8");
						new PrepayTask(payType).execute();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.getting_prepayid_sign_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		private Bitmap bitmap;

		private void requestPrepay() {
			String nonce = WxPayHelper.createRandomNonce();
			//将必要的内容添加到需要发送的List集合中
			params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			params.add(new BasicNameValuePair("body", body));
			params.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
			params.add(new BasicNameValuePair("nonce_str", nonce));

			if(payType == 1111){
				params.add(new BasicNameValuePair("notify_url","https://activity.example/api/questions/payQuestionResult"));
			}else {
				params.add(new BasicNameValuePair("notify_url", "https://pay.example:8878/WxNotify.aspx"));
			}

			params.add(new BasicNameValuePair("out_trade_no", orderId+"App"));//商户订单号
			params.add(new BasicNameValuePair("spbill_create_ip", payHelper.getLocalIp()));
			params.add(new BasicNameValuePair("total_fee", price*100 + ""));//总金额
			params.add(new BasicNameValuePair("trade_type", "APP"));
			runOnUiThread(() -> {
				progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");

				payHelper.requestWxSign(signHandler, params, progressDialog,payType);
			});

		}


		private String sign;
		private String prepayId;

		private Handler payReqHandler;

		private void payWithResult(Map<String, String> prepayResult, int payType) {
			PrefsUtil.put(MainActivity.this,"WXPayType",MainActivity.payType);

			payReq = new PayReq();
			payReq.partnerId = "YOUR_WX_MCH_ID";
			payReq.appId = "YOUR_WX_APP_ID";
			payReq.prepayId = prepayResult.get("prepay_id");
			payReq.packageValue = "Sign=WXPay";
			payReq.nonceStr = WxPayHelper.createRandomNonce();
			payReq.timeStamp = String.valueOf(currentTimeSeconds());
			List<NameValuePair> signParameters = new LinkedList<NameValuePair>();
			signParameters.add(new BasicNameValuePair("appid", payReq.appId));
			signParameters.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
			signParameters.add(new BasicNameValuePair("package", payReq.packageValue));
			signParameters.add(new BasicNameValuePair("partnerid", payReq.partnerId));
			signParameters.add(new BasicNameValuePair("prepayid", payReq.prepayId));
			signParameters.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
			LogUtils.e("微信支付：：：req.partnerId:" + payReq.partnerId + ";req.appId:" + payReq.appId
					+ ";req.prepayId:" + payReq.prepayId + ";req.packageValue:" + payReq.packageValue+
					";req.nonceStr:" + payReq.nonceStr + ";req.timeStamp:" + payReq.timeStamp);

			payReqHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 200) {
						String sign = msg.obj.toString();
						payReq.sign = sign;
						wxApi.sendReq(payReq);
						Toast.makeText(MainActivity.this, R.string.jump_to_wx,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"获取appSign失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			payHelper.requestWxSign(payReqHandler , signParameters, progressDialog,payType);
		}
		private void payWithPrepayId(String prepayid, int payType) {
			PrefsUtil.put(MainActivity.this,"WXPayType",MainActivity.payType);

			payReq = new PayReq();
			payReq.partnerId = "YOUR_WX_MCH_ID";
			payReq.appId = "YOUR_WX_APP_ID";
			payReq.prepayId = prepayid;
			payReq.packageValue = "Sign=WXPay";
			payReq.nonceStr = WxPayHelper.createRandomNonce();
			payReq.timeStamp = String.valueOf(currentTimeSeconds());
			List<NameValuePair> signParameters = new LinkedList<NameValuePair>();
			signParameters.add(new BasicNameValuePair("appid", payReq.appId));
			signParameters.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
			signParameters.add(new BasicNameValuePair("package", payReq.packageValue));
			signParameters.add(new BasicNameValuePair("partnerid", payReq.partnerId));
			signParameters.add(new BasicNameValuePair("prepayid", payReq.prepayId));
			signParameters.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
			LogUtils.e("补差价支付："+payReq.toString());

			payReqHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 200) {
						String sign = msg.obj.toString();
						payReq.sign = sign;
						wxApi.sendReq(payReq);
						Toast.makeText(MainActivity.this, R.string.jump_to_wx,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"获取appSign失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			payHelper.requestWxSign(payReqHandler , signParameters, progressDialog,payType);
		}

		private long currentTimeSeconds() {
			long currentTimeMillis = System.currentTimeMillis();
			long floor = currentTimeMillis / 1000;
			return floor;
		}

		private Map<String, String> parseXmlToMap(String xml) {
			Map<String, String> map = null;
			try {
				map = new HashMap<String, String>();
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(new StringReader(xml));
				int event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {

					switch (event) {
						case XmlPullParser.START_DOCUMENT:

							break;
						case XmlPullParser.START_TAG:
							String tagName = pullParser.getName();
							if (tagName.equals("xml") != true) {//避免xml这个标签
								map.put(tagName, pullParser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							break;
					}
					event = pullParser.next();
				}
			} catch (Exception e) {
				Log.e("orion", e.toString());
			}
			return map;
		}


		//wetchat支付
		private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
			private ProgressDialog dialog;
			private int payType;
			private Map<String, String> prepayResult;

			public PrepayTask(int payType) {
				this.payType = payType;
			}

			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(
						MainActivity.this,
						getString(R.string.app_tip),
						getString(R.string.getting_prepayid));
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result.get("prepay_id") == null
						|| result.get("prepay_id").equals("")) {
					LogUtils.e(result);
				} else {
					prepayResult = result;
					payWithResult(prepayResult, payType);

				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected Map<String, String> doInBackground(Void... params) {
				String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
				Log.i("Map","doInBackground");
				byte[] buf = HttpClient.post(url,apiKey);
				String content = new String(buf);
				Map<String, String> xml = parseXmlToMap(content);
				LogUtils.e(xml);
				return xml;
			}
		}

	}

}
