package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.OfflineInfoCanstance;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.offline.OfflineVideoManagerActivity;
import com.example.htmlinterface.HtmlShareUtils;
import com.example.htmlinterface.NewVideoDownload;
import com.example.speechsynthesis.DataInterchangeUtilsOfBaiduSpeech;
import com.example.subjectexcisebatter.utils.GetDataUtils;
import com.example.ads.ActivityHelper;
import com.example.ads.PayUtils;
import com.example.ads.PrefsUtil;
import com.example.ads.ScreenApi;
import com.example.ads.WxPayHelper;
import com.example.utils.http.HttpCallback;
import com.example.utils.http.HttpUtils;
import com.example.webjs.KFPhoneJsInterface;
import com.example.webjs.NewWXPayJsInterface;
import com.example.webjs.WebJsBridge;
import com.example.upload.DeviceIdHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yingsoft.ksbao.jianzhu.R;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends FragmentActivity implements SensorEventListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        View.OnClickListener {

    private int REQUEST_ONLINE_PICK=1;
    private int REQUEST_HEAD_PICK =6;

    private IWXAPI wxApi;
    public static final int MAX_IMAGE_SIZE = 800;
    int outProgress;
    private boolean hasNavigated = false;
    private boolean agreeChecked;
    private WebView webView;

    private TextView titleText;
    private FrameLayout contentFrame;
    private ImageView iconView;
    private TextView errorText;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    private Button retryButton;
    private RelativeLayout errorLayout;
    private Button checkButton;

    private String currentUrl;
    private RelativeLayout bottomLayout2;
    private AlertDialog confirmDialog;

    private Timer loadTimer;
    String currentUrl2;
    private List<String> localVideoList;
    private Handler cacheHandler;
    String lastLoadedUrl;
    private static final int REQUEST_CODE_1222 = 1222;
    private static final int REQUEST_CODE_1234 =  1234;

    private RelativeLayout gifLayout;
    private GifImageView gifView;


    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int ASK_PAY_TYPE = 1111;
    public static final int PREPAY_PAY_TYPE = 3333;

    Map<String, Integer> eventCounts;
    private TextView shezhi;
    private TextView guankan;


    private static final  int MAX_PERMISSION_ATTEMPTS = 9;

    public static boolean debugFlag = false;
    public static MainActivity instance = null;
    // Set from the URL being loaded: false for the app's own non-video pages, true otherwise
    private static boolean canGoHome = false;

    private BroadcastReceiver networkReceiver;

    private void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.advice);
        builder.setPositiveButton(R.string.go_, (dialog, which) -> {
            Intent intent = new Intent(MainActivity.this, OfflineVideoManagerActivity.class);
            intent.putExtra("gnd", "");
            startActivity(intent);
        });
        confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
    }
    private RelativeLayout errorNetLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        initViews2();
        initWebView();
        ActivityHelper.requestPermissions(this,856);
        handler.sendEmptyMessageAtTime(2031, 0);
        String fileName = "encryptedApp.dat";
        String outPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
        copyAssets(this, fileName, outPath);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler;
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
        webView.addJavascriptInterface(new GetDataUtils(this, cacheHandler), "dataOptimization");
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

        WebSettings webSettings1 = webView.getSettings();
        webSettings1.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(0);

        webSettings1.setTextZoom(100);
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        String userAgent = webSettings1.getUserAgentString();
        userAgent += "yingtengYDB";
        webSettings1.setUserAgentString(userAgent);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings1.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings1.setUseWideViewPort(true);
        webSettings1.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.e("title-----------------" + title);
            }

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
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = true;
                LogUtils.e("1110s========" + url);
              if(url.contains("/Nurse")) {
                }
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
                    LogUtils.e("页面加载：" + view.getUrl() + "----222," + "-----------------" + currentUrl2);
                    currentUrl2 = url;
                    loadTimer = new Timer();
                    if(url!=null && (url.equals("https://exam.app.example/login") || url.contains("https://exam.app.example/doExamNewIndex"))) {
                        LogUtils.e("10s-----" + url+"==="+agreeChecked);
                        if (agreeChecked) {
                            scheduleLoadTimeout(outProgress, url, loadTimer);
                        }
                    }
                        if(!url.contains("kdmj")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gifView.setVisibility(View.GONE);
                                }
                            });
                        }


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
                        if (url.contains("https://wx.tenpay.com")) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "http://www.app.example"); // 这里设置Referer为实际使用的域名
                            view.loadUrl(url, extraHeaders);
                        }
                        if (!url.contains("https://wx.tenpay.com")) {
                            view.loadUrl(url);
                        }
                        handled = super.shouldOverrideUrlLoading(view, url);
                    }
                }


                return handled;

            }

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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                } else {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        if ((bottomLayout2 != null)) {
                            bottomLayout2.setVisibility(View.GONE);
                        }
                        view.stopLoading();
                        errorNetLayout.setVisibility(View.GONE);
                        errorText.setText(errorCode + ";" + description + ";" + failingUrl);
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

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        if ((bottomLayout2 != null)) {
                            bottomLayout2.setVisibility(View.GONE);
                        }
                        view.stopLoading();
                        errorNetLayout.setVisibility(View.GONE);
                        errorText.setText(error.getErrorCode() + ";" + request.getUrl());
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

        webView.loadUrl("https://www.app.example?ac=5188");
    }

    class HeadEditBridge {
        public HeadEditBridge(Context context) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String avatar, String cover) {
            if (!StringUtils.isEmpty(avatar) && !StringUtils.isEmpty(cover)) {
                coverPath = cover;
                avatarPath = avatar;
            }
            ActivityHelper.pickImage(MainActivity.this,1);
        }
    }
private class ChatImageBridge {

    public ChatImageBridge(Context context) {

    }

    @JavascriptInterface
    public void chatImage(String savePath) {
        chatImagePath = savePath;
        ActivityHelper.pickImage(MainActivity.this,2)
        ;
    }



}

}
