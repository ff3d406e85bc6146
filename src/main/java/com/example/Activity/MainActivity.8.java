package com.example.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.AppConfig;
import com.example.ads.ActivityHelper;
import com.example.ads.PrefsUtil;
import com.example.ads.SignUtils;
import com.example.ads.StatsReporter;
import com.example.Views.BackPopupWindow;
import com.example.Views.ImagePopupWindow;
import com.example.aliyunplayer.DownloadHelper;
import com.example.speechsynthesis.SpeechSynthesisOfBaiDu;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.yingsoft.ksbao.jianzhu.R;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {

    public final static int MAX_IMAGE_SIZE = 800;
    public final static String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    // 请求码，用来确定上下文
    public final static int ASK_PAY_TYPE = 1111;
    public final static int DEFAULT_STATE = 0;
    public final static String KEY_MESSAGE = "message";
    public final static int REQUEST_CODE = 119;
    public static boolean statusFlag = false;
    public static List<String> globalList = new ArrayList<>();
    private static boolean isGuideMode = false;
    private WebView webView;
    private BackPopupWindow controlsView;
    private FrameLayout frameContainer;
    private RelativeLayout bottomLayout2;
    private String shareInfoJson;
    private String cropResultPath;
    private AliyunVodPlayer vodPlayer;
    private String coverPath;
    private ImagePopupWindow headPopup;
    Map<String, Integer> valueMap;
    private int REQUEST_ONLINE_PICK = 1;
    private String appFileDir = AppConfig.STORAGE_ROOT + "/studyapp/file";
    private ArrayList<String> selectedImagePaths2 = new ArrayList<>();
    // 是否使用自定义分享地址
    private boolean hasShareUrl = false;
    public Context context;
    private String lastMessage;
    private String lastError;
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private String countryCode;
    private UMShareListener shareListener;
    private BroadcastReceiver networkReceiver;
    private View.OnClickListener clickListener;
    private View.OnClickListener headPopupListener;

    /**
     * The request code 856 pairs this method with the denied handler below. Any request made with
     * this code reaches one of the two.
     */
    @PermissionGrant(856)
    public void initVideoDownloader() {
        ensureSaveDir();
        AliVcMediaPlayer.init(getApplicationContext());
        //配置下载信息
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setSecretImagePath(getFilesDir().getAbsolutePath() + "/encryptedApp.dat");
        config.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/edu_jianzhu/eduBase/save/");
        config.setMaxNums(3);
        AliyunDownloadManager.getInstance(this).setDownloadConfig(config);
    }

    @PermissionDenied(856)
    public void onVideoDownloadPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储权限。", Toast.LENGTH_SHORT).show();
    }

    @PermissionGrant(1224)
    public void onDownloadPermissionGranted() {
        // The work is handed to the handler as message 11246, and that code must match its case in
        // the handler.
        handler.sendEmptyMessage(11246);
    }

    @PermissionDenied(1224)
    public void onDownloadPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储权限。", Toast.LENGTH_SHORT).show();
    }

    @PermissionGrant(2)
    public void openImagePicker() {
        // The picker allows one image, with the camera offered, and preselects the paths already
        // in selectedImagePaths2. The result comes back with REQUEST_ONLINE_PICK.
        Intent intent = new Intent(MainActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", selectedImagePaths2);
        startActivityForResult(intent, REQUEST_ONLINE_PICK);
    }

    @PermissionDenied(2)
    public void onImagePickerPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    @PermissionGrant(1)
    public void showPhotoPopup() {
        // This runs before the popup is built, and the popup takes headPopupListener as it stands
        // at that moment.
        initAvatarSettings();
        headPopup = new ImagePopupWindow(MainActivity.this, headPopupListener);
        // 显示窗口
        headPopup.showAtLocation(MainActivity.this.findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @PermissionDenied(1)
    public void onPhotoPopupPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    /** 封装分享权限 */
    @PermissionGrant(321)
    public void shareWebPage() {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
        UMImage image = new UMImage(this, R.drawable.logo);
        UMWeb shareMedia;
        if (hasShareUrl) {
            try {
                JSONObject shareInfo = new JSONObject(shareInfoJson);
                String shareWqorUrl = shareInfo.getString("shareUrl");
                // countryCode is a field, so it outlives this call. A later share without
                // hasShareUrl, or one that fails after this line, still applies the board options
                // chosen from the last parsed "type".
                countryCode = shareInfo.getString("type");
                JSONArray countryArr = shareInfo.getJSONArray("signSource");
                StringBuffer stringBuffer = new StringBuffer();
                // Each entry is appended followed by "&", then "deviceType=Android" closes the
                // query. For example, ["a=1","b=2"] with no placeholder entries gives
                // "a=1&b=2&deviceType=Android".
                for (int i = 0; i < countryArr.length(); i++) {
                    // Every entry must be a string. Any other JSON type throws ClassCastException
                    // here, and the catch below does not handle it.
                    String str = (String) countryArr.get(i);
                    if (SignUtils.isPlaceholder(str)) {
                        // A placeholder entry must contain "=", or items[1] throws outside the
                        // JSONException catch. Only the text between the first and second "=" goes
                        // to storeSign, and the key is sent with a fixed value instead.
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
        shareMedia.b("【学考教育】一站式执业职称考试平台！");
        shareMedia.a(image);
        shareMedia.a("提供在线题库、押题密卷、考前冲刺等服务。");

        ShareBoardConfig shareBoard = new ShareBoardConfig();
        shareBoard.d(false);
        shareBoard.d(false);
        // Only "tourist" passes true and a hint text to the board. The other listed types pass
        // false, and any other value leaves the board as configured above.
        if (!StringUtils.isEmpty(countryCode)) {
            switch (countryCode) {
                case "index":
                    shareBoard.b(false);
                    break;
                case "login":
                    shareBoard.b(false);
                    break;
                case "user":
                    shareBoard.b(false);
                    break;
                case "tourist":
                    shareBoard.a("登录后可查看解析");
                    shareBoard.b(true);
                    break;
            }
        }
        shareBoard.a(new PopupWindow.OnDismissListener() {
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
            // lastError holds the share JSON. It needs shareUrl, shareTitle, shareText and imgUrl.
            // Any failure, including a null or malformed string, falls back to the fixed portal
            // link, title and logo, because the catch takes every Exception.
            JSONObject shareInfo = new JSONObject(lastError);

            String shareWqorUrl = shareInfo.getString("shareUrl");
            String shareTitle = shareInfo.getString("shareTitle");
            String shareContent = shareInfo.getString("shareText");
            String image = shareInfo.getString("imgUrl");

            UMImage shareImage = new UMImage(this, image);

            LogUtils.e("---dev---" + "地址：：" + shareWqorUrl+shareContent);
            shareMedia = new UMWeb(shareWqorUrl);
            shareMedia.b(shareTitle);
            shareMedia.a(shareImage);
            shareMedia.a(shareContent);
        } catch (Exception e) {
            e.printStackTrace();
            UMImage shareImage = new UMImage(this, R.drawable.logo);
            shareMedia = new UMWeb("https://portal.example/");
            shareMedia.b("【学考教育】一站式执业职称考试平台！");
            shareMedia.a(shareImage);
            shareMedia.a("提供在线题库、押题密卷、考前冲刺等服务。");
        }

        // Unlike shareWebPage, this board ignores countryCode, and the inline listener only logs
        // and toasts. shareListener and the cancel report are not used here.
        ShareBoardConfig shareBoard = new ShareBoardConfig();
        shareBoard.d(false);
        shareBoard.d(false);
        shareBoard.b(false);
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

    @PermissionGrant(3215)
    public void startSpeechSynthesis() {
        new SpeechSynthesisOfBaiDu(MainActivity.this);
    }

    @PermissionDenied(3215)
    public void onSpeechPermissionDenied() {
        new SpeechSynthesisOfBaiDu(MainActivity.this);
    }


    @Override
    protected void onDestroy() {
        LogUtils.e("----onDestroy");
        super.onDestroy();
        EventBus.a().c(this);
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
            int leng = (int) (now / 1000 - Long.valueOf((String) PrefsUtil.get(MainActivity.this,
                    "lengthVideo", "0")));
            LogUtils.e("dev--hideVideo--视频埋点，视频播放时长：" + leng + "s");
            // Reset so that a later activity does not measure from this start time.
            PrefsUtil.put(this, "lengthVideo", "0");
            StatsReporter.reportVideoProgress(cropResultPath, leng + "");
        }

        // Stop comes before release, and progress updates are cancelled only once the player is
        // gone.
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
            cancelProgressUpdate();
        }

        if (webView != null) {
            // The WebView is detached from its parent before destroy. It is then nulled so the
            // null checks in onKeyDown see no view.
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.layout_main);
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (DownloadHelper.getInstance() != null) {
            AliyunDownloadManager.getInstance(this).removeDownloadInfoListener(DownloadHelper.getInstance(this).getDownloadInfoListener());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the listed pages, a first BACK press opens the exit popup instead of navigating.
        // Requiring repeat count 0 keeps a held key from stacking popups, and returning true
        // consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && webView != null
                && (webView.getUrl().contains("/doExamNewIndex") || webView.getUrl().contains("/doExamNewIndex") || webView.getUrl().contains("/login")
                || webView.getUrl().contains("/forgetpwd") || webView.getUrl().contains("/kdmj") || webView.getUrl().contains("/yxwz")
                || webView.getUrl().contains("/switchMenu") || webView.getUrl().contains("/zone") || webView.getUrl().contains("answerExam_new")
                || webView.getUrl().contains("/videoTutor_index") || webView.getUrl().equals("https://portal.example/")
                || webView.getUrl().contains("exam-mock.example/mockThree"))) {
            controlsView = new BackPopupWindow(MainActivity.this, clickListener);
            controlsView.showAtLocation(MainActivity.this.findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return true;
        }
        // With WebView history, BACK steps back inside the page. Message 123 is sent first only
        // while bottomLayout2 is visible. Without history, the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (bottomLayout2 != null && bottomLayout2.getVisibility() == View.VISIBLE) {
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
        // coverPath is sent under "guid". The page reloads only on status 200. Other statuses are
        // logged with msg, and an empty response, an error or a cancel changes nothing.
        RequestParams request = new RequestParams("https://user-api.example/api/user/changeUserHead");
        request.a("guid", (Object) coverPath);
        request.a("userHeadID", Integer.valueOf(headId));
        x.d().b(request, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (EmptyUtils.isNotEmpty(response)) {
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

    /**
     * 供网页调用的修改头像接口
     */
    class HeadEditBridge {
        public HeadEditBridge(Context ctx) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String cover, String avatar) {
            // The paths are stored only when both arguments are non-empty, but the editor opens
            // either way.
            if (!StringUtils.isEmpty(cover) && !StringUtils.isEmpty(avatar)) {
                coverPath = avatar;
                avatarPath = cover;
            }
            // Head edit opens with 1 here and with 2 from ChatImageBridge.
            ActivityHelper.startHeadEdit(MainActivity.this, 1);
        }
    }

    /**
     * 供网页调用的聊天图片接口
     */
    private class ChatImageBridge {

        public ChatImageBridge(Context ctx) {
        }

        @JavascriptInterface
        public void chatImage(String coverPath) {
            // The path is stored before the editor opens, so it is set when the editor starts.
            chatImagePath = coverPath;
            ActivityHelper.startHeadEdit(MainActivity.this, 2);
        }
    }
}
