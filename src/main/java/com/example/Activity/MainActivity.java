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

public class MainActivity extends FragmentActivity implements SensorEventListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Request codes must stay distinct so each result can be matched to its request.
     * FragmentActivity also rejects request codes above the lower 16 bits (0 to 65535). The
     * largest here, 32118, fits.
     */
    private static final int requestCodeGallery = 321;
    private static final int requestCodeCrop = 32118;
    private static final int requestCodeCamera = 3215;
    private static final int requestCodeRecord = 1110;
    private static final int REQUEST_CODE_1234 = 1234;
    private static final int REQUEST_CODE_1222 = 1222;
    private static final int DOWNLOAD_REQUEST_CODE = 8327;
    /**
     * Static, so the count is shared by every instance and survives recreation of the activity.
     */
    private static int sessionCounter = 0;

    public static final int MAX_IMAGE_SIZE = 800;

    /**
     * 66666 ms is about 66.7 seconds.
     */
    private static final int timeoutMillis = 66666;
    /** 10 秒 */
    private static final int delayMillis = 10 * 1000;

    /**
     * Receivers only match if the action string is identical, character for character, on the
     * sending side.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private static final int retryLimit = 0x63; // 99
    private static final int fileSizeLimit = 0x2c3; // 707

    public static final int ASK_PAY_TYPE = 1111;

    public final static int requestCodeVideo = 2222;

    public static final int PREPAY_PAY_TYPE = 3333;

    /**
     * 4000 ms, so one poll every 4 seconds.
     */
    public static final int pollIntervalMillis = 4000;
    public static final int DEFAULT_FLAG = 0;

    /** JPush */
    public static final String messageKey = "message";
    public static final String extrasKey = "extras";

    /**
     * 0x77 must not collide with the other request codes above.
     */
    public final static int RECORD_REQUEST_CODE = 0x77; // 119

    /**
     * 11924 lies inside the valid TCP/UDP port range of 0 to 65535.
     */
    public static final int serverPort = 0x2e94; // 11924
    /**
     * Message codes must differ from each other and from any other `what` value posted to the same
     * Handler.
     */
    private static final int MSG_MAINTENANCE = 0x3db; // 987
    private static final int MSG_RECORD_STOP = 0x2fd; // 765
    private static final int MAX_PERMISSION_ATTEMPTS = 9;

    /**
     * Static flags belong to the class, not the instance, so they keep their values when the
     * activity is recreated.
     */
    public static boolean debugFlag = false;
    private static boolean isGuideMode = false;
    private static boolean hasLocalVideo = false;
    private static boolean wifiConnected = false;
    private String mainUrl;
    private WebView webView;

    private BackPopupWindow controlsView;
    private TextView countdownText;
    private LinearLayout bottomLayout;
    private FrameLayout contentFrame;
    private Button actionButton;
    private RelativeLayout bottomLayout2;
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
    private String shareInfoJson;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    private String cropResultPath;

    private AliyunVodPlayer vodPlayer;
    private String aliyunVideoId;
    private String playAuth;
    private boolean isFinished;
    private Button retryButton;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private LoadingDialog loadingDialog2;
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
    private String apiKey;
    private IWXAPI wxApi;
    private ImageUploader imageUploader;
    private RelativeLayout overlayLayout;
    private Button checkButton;
    private String currentUrl;
    private TextView adviceText;
    private String deviceId;
    private String deviceModel;
    private String deviceToken;
    private String currentVideoId;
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
    private Timer loadTimer;
    private String recordUrl;

    private AudioAdapter audioAdapter;
    private boolean isCapturing;
    private boolean autoStopDisabled;
    private ScrollView contentScroll;
    private MyBaseListView audioListView;
    private ImageView leftImage;
    private ImageView recordingVoiceRight;
    private AnimationDrawable leftAnimDrawable;
    private AnimationDrawable rightAnimDrawable;
    private TextView firstText;
    private TextView elapsedText;
    private TextView hintText;
    private Button cancelButton;
    private Button coverTopButton;
    private Button recordButton;
    private LinearLayout buttonLayout;
    private RelativeLayout headerLayout;
    private GifImageView gifView;
    private RelativeLayout gifLayout;
    private TextView gifTitle;
    private TextView gifSubtitle;
    private RelativeLayout errorNetLayout;
    private int currentSecond;
    private long recordStartTime;
    private long endPosition;
    private long bufferPosition;
    private long duration;
    private AudioBean currentAudio;
    private String currentAudioPath;
    private IAliyunVodPlayer.PlayerState lastPlayerState;
    public String currentTitle;
    Map<String, Integer> soundMap;
    String shareTitle;
    String shareContent;
    /**
     * Paging starts at 1, not 0, and fetches 6 items per page.
     */
    private int pageIndex = 1;
    private int pageSize = 6;
    private String yingsoftFileDir = AppConfig.SD_PATH + "/yingsoft/file";
    private String videoIdValue = "";
    private String dataDirValue = AppConfig.SD_PATH + "/ying_jianzhu/yingBase/file/data";
    /**
     * These paths are built once, at construction, from dataDirValue and videoIdValue as they are
     * at that moment. Reassigning either field later does not update them. They must stay below
     * both fields, because field initializers run in textual order.
     */
    private String videoFilePath = dataDirValue + "/" + videoIdValue + ".mp4";
    private String encryptedVideoPath = dataDirValue + "/encrypt/" + videoIdValue + ".mp4";
    private String tempVideoPath = dataDirValue + "/Temporary.mp4";
    private boolean hasNavigated = false;

    private boolean isPageLoaded = false;

    /**
     * Created once with the activity, so every crop started from this instance shares these
     * options.
     */
    private UCrop.Options cropOptions = new UCrop.Options();

    /**
     * The helper gets this activity while fields are still being initialised, before onCreate has
     * run.
     */
    private WxPayHelper payHelper = new WxPayHelper(this);

    /**
     * Static reference to the activity, readable from outside without holding an instance.
     */
    public static MainActivity instance = null;

    /**
     * Static list shared by all instances; entries stay until removed.
     */
    public static List<String> pendingMessages = new ArrayList<>();

    private ArrayList<String> selectedImagePaths2 = new ArrayList<>();
    private ArrayList<String> selectedImagePaths = new ArrayList<>();

    private ArrayList<String> onlinePickedPaths = new ArrayList<>();

    private ArrayList<String> headPickedPaths = new ArrayList<>();

    private static final String TAG = MainActivity.class.getName();

    private String qrCodePath = AppConfig.SD_PATH + "/QRCode.png";

    private boolean isMuted = false;

    private boolean isEncrypted = false;

    /**
     * 153 seconds is 2 minutes 33 seconds.
     */
    private int countdownSeconds = 153;

    private boolean hasShareUrl = false;

    private boolean hasDownloadCheck = false;

    private boolean isCompleted = false;
    private boolean isCompleted2 = false;

    private long lastSeekTime = -1;
    private boolean isControlsVisible = false;
    /**
     * This final field has no initializer, so every constructor must assign it exactly once. The
     * same applies to maxRetry, maxItems, minLength, maxLength, msgCheckFirst and
     * msgSetLocalStorage.
     */
    private final int minVersion;
    private boolean isBatchDownload;
    private String batchDownloadData;
    private String moreDownloadData;

    private boolean autoPlayNext;
    private final int maxRetry;
    private boolean hasNextVideo;
    private List<String> localVideoList;

    private Handler cacheHandler;
    private final int maxItems;

    public Context appContext;
    private boolean isClickedFlag;
    private long startTime;
    int outProgress;

    private boolean isFinishedFlag;
    private String lastMessage;
    private String lastError;
    /**
     * The annotation only silences the lint warning about Handlers declared as inner classes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;

    private String lastVideoId;
    private String regionCode;
    private String countryCode;
    private String languageCode;
    private String payPlanName;
    private final int minLength;
    private final int maxLength;
    private final int msgCheckFirst;
    private boolean isFinished2;
    Runnable hideRunnable;

    private Handler delayHandler;
    private UMShareListener shareListener;

    private BroadcastReceiver networkReceiver;

    private boolean dataCleared;

    private final int msgSetLocalStorage;
    private View.OnClickListener clickListener;
    int[] emptyIds;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener headPopupListener;
    private boolean isAnswering;
    private boolean answerListVisible;
    private String currentFlagValue;
    private List<AudioBean> audioBeans;

    private AudioUploader recordHelper;
    private com.czt.mp3recorder.c_2 mp3Recorder;

    private ToolbarHelper downloadHelper;

    private File audioRecordDir;
    private int playIndex;
    private Runnable pendingRunnable;
    private Runnable retryRunnable;

    Runnable recordTimerRunnable;

}
