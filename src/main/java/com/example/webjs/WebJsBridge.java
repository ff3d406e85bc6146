/*
 * Exposes methods that pages in a WebView call from JavaScript. They dim the screen with an
 * overlay, store the page's app version, open http or https links in another app, and open a share
 * board with a daily limit. These calls arrive on a WebView background thread, so the two overlay
 * methods move their work to the UI thread, which also keeps access to nightModeView in one order.
 * The share limit lives in preferences under "ShareNum" and "ShareDay". openShareAction first
 * clears a count left from an earlier day, then reads it, and raises and stores it when a platform
 * is picked.
 */
package com.example.webjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.example.Activity.MainActivity;
import com.example.ads.PrefsUtil;
import com.example.upload.DateUtil;
import com.example.upload.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.yingsoft.ksbao.jianzhu.R;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {

    public String appVersion;
    private Activity activity;
    /**
     * Compared with the stored "ShareNum" value read on each call, not with a count kept in
     * memory.
     */
    private int maxDailyShares = 10;
    /**
     * Reloaded from preferences on every openShareAction and raised by one for each platform pick
     * on the board.
     */
    private int shareCount;
    private ShareListener shareListener;
    /**
     * Non-null exactly while the overlay is attached to the window manager; read and written only
     * inside UI-thread runnables.
     */
    private TextView nightModeView;

    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * 夜间模式
     */
    @android.webkit.JavascriptInterface
    public void nightMod() {
        activity.runOnUiThread(() -> {
        // Adds a translucent black (0x55 alpha) full-screen overlay at the top of the window.
        // It is not focusable and not touchable, so input still reaches the page. While
        // the overlay is shown, a further call adds none.
        if (nightModeView != null) {
            return;
        }
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        localLayoutParams.gravity = Gravity.TOP;
        // With top gravity this shifts the overlay 10 pixels down from the top edge.
        localLayoutParams.y = 10;
        nightModeView = new TextView(activity);
        nightModeView.setBackgroundColor(0x55000000);

        manager.addView(nightModeView, localLayoutParams);
        });
    }

    /**
     * 取消夜间模式
     */
    @android.webkit.JavascriptInterface
    public void noNightMod() {
        activity.runOnUiThread(() -> {
        WindowManager winManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Removes the one overlay, if night mode is on.
        if (nightModeView != null) {
            winManager.removeView(nightModeView);
            // Clearing the field lets a later nightMod attach a fresh overlay.
            nightModeView = null;
        }
        });
    }

    /**
     * 接收js传来的版本号
     */
    @android.webkit.JavascriptInterface
    public void getAppVerOperJSON(String jsonStr) {
        // A null or empty string is ignored. Malformed JSON or a missing "VerNO" key throws, is
        // caught, and leaves appVersion unchanged.
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                appVersion = new JSONObject(jsonStr).getString("VerNO");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到外链页面
     */
    @android.webkit.JavascriptInterface
    public void hrefto(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri ur = Uri.parse(url);
        String scheme = ur.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        // With component and selector cleared, the VIEW action, BROWSABLE category and URI alone
        // decide which app opens the link.
        it.setComponent(null);
        it.setSelector(null);
        it.setData(ur);
        activity.startActivity(it);
    }

    /**
     * 分享
     * 参数格式为  {"title": "", "content": "","goUrl": ""}
     */
    @android.webkit.JavascriptInterface
    public void openShareAction(String parameter) {
        LogUtils.e("分享");
        // Resetting first means a count left from an earlier day is zeroed before it is compared
        // with the limit.
        resetDailyShareCount(activity);
        shareCount = (int) PrefsUtil.get(activity, "ShareNum", 0);
        // Sharing is refused once the stored count reaches maxDailyShares. The count
        // goes back to 0 only through resetDailyShareCount.
        if (shareCount >= maxDailyShares) {
            ToastUtil.show(activity, "您今天已经完成10次分享，请明天再来", Toast.LENGTH_SHORT);
        } else {
            try {
                // A missing title, content or goUrl key throws here and is logged, and no share
                // board opens.
                JSONObject json = new JSONObject(parameter);
                String title = json.getString("title");
                String content = json.getString("content");
                final String goUrl = json.getString("goUrl");

                shareListener = new ShareListener(activity, shareCount);
                new ShareAction(activity)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // The two copy buttons only show a toast; they neither share nor
                                // raise the count.
                                if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                                    Toast.makeText(activity, "复制文本按钮", Toast.LENGTH_LONG).show();
                                } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                                    Toast.makeText(activity, "复制链接按钮", Toast.LENGTH_LONG).show();
                                } else {
                                    UMWeb web = new UMWeb(goUrl);

                                    web.setTitle(title);
                                    web.setDescription(content);
                                    UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
                                    web.setThumb(image);
                                    new ShareAction(activity).withMedia(web)
                                            .setPlatform(share_media)
                                            .setCallback(shareListener)
                                            .share();
                                    // The count is raised and saved as soon as a platform is
                                    // picked, before the share result is known, so a cancelled
                                    // share still uses one of the day's shares. For example, a
                                    // stored 9 becomes 10 and the next call is refused. ShareDay
                                    // is set to now.
                                    shareCount = shareCount + 1;
                                    long millis = System.currentTimeMillis();
                                    PrefsUtil.put(activity, "ShareDay", millis);
                                    PrefsUtil.put(activity, "ShareNum", shareCount);
                                }
                            }
                        }).open();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // reset when new day
    public static void resetDailyShareCount(Context context) {
        long timeCurrent = System.currentTimeMillis();
        // With no stored day, the default of 1 millisecond after the epoch falls on a different
        // day from now, so the first call sets the count to 0.
        long timeCreated = (long) PrefsUtil.get(context, "ShareDay", new Long("1"));
        if (!DateUtil.isSameDay(new Date(timeCreated), new Date(timeCurrent))) {
            PrefsUtil.put(context, "ShareNum", 0);
        }
    }

    /**
     * Callback given to each share. It holds the Context strongly and also through a weak
     * reference; of its methods, only onError acts.
     */
    private static class ShareListener implements UMShareListener {
        private WeakReference<MainActivity> mActivity;
        private int shareCount;
        private Context context;

        private ShareListener(Context activity, int shareCount) {
            mActivity = new WeakReference(activity);
            context = activity;
            this.shareCount = shareCount;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Logs the throwable's message only when one is present and the platform is none of
            // the twelve listed here.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE && t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }

}
