/*
 * Tests MainActivity's WebView handling without a server. URLs are pushed through the activity's
 * WebViewClient and WebChromeClient, and page calls go through the android bridge by reflection.
 * Effects are read from Robolectric shadows: started intents, toasts, dialogs, popups, view
 * visibility, cookies and preferences. setUp grants every permission the manifest requests and
 * builds one activity; the exam-timeout test builds more. Network state is set by replacing the
 * active NetworkInfo, and a negative type means offline. The timeout test sleeps in real time
 * before draining the looper, so it runs for over eleven seconds.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ads.PrefsUtil;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.download.entity.DownMEntity;
import com.example.aliyunplayer.offline.OfflineVideoManagerActivity;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * The start page; the error panel's retry and a return without payment both load it.
     */
    private static final String START = "https://www.app.example?ac=5188";
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = main.findViewById(R.id.mWebView);
        client = shadowOf(web).getWebViewClient();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void linksGoWhereTheirSchemeSays() {
        // tel: links are handed to the dialer with the same URI, and true keeps the WebView from
        // loading them itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        CookieManager.getInstance().setCookie("https://app.sample.example", "GUID=g1");
        // This scheme clears cookies, so the GUID cookie set just before is gone.
        assertTrue(client.shouldOverrideUrlLoading(web, "ios://iOSCleanCookies"));
        assertNull(CookieManager.getInstance().getCookie("https://app.sample.example"));

        String alipay = "alipays://platformapi/startapp?appId=1";
        // With no app resolving the payment scheme, the link is still consumed and a toast reports
        // the app is missing.
        assertTrue(client.shouldOverrideUrlLoading(web, alipay));
        assertEquals("你未安装支付宝", toast());
        ResolveInfo payApp = new ResolveInfo();
        payApp.activityInfo = new ActivityInfo();
        payApp.activityInfo.packageName = "pay.app";
        payApp.activityInfo.name = "pay.app.Main";
        // Once an activity resolves the payment scheme, the same link starts an intent whose data
        // is the link.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), payApp);
        client.shouldOverrideUrlLoading(web, alipay);
        assertEquals(alipay, shadowOf(main).getNextStartedActivity().getDataString());

        // The second payment scheme without an app gives its own toast and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("你未安装微信", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the app loads the page itself and tells the WebView not to load it a second time
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/pay?id=1"));
        assertEquals("https://wx.tenpay.com/pay?id=1", shadowOf(web).getLastLoadedUrl());
        // The payment page is loaded with a Referer of the app's own http origin.
        assertEquals("http://www.app.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.app.example/ying/news"));
        assertEquals("https://www.app.example/ying/news", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void ownPagesOtherThanVideoPagesCloseTheVideo() {
        // The video layer stays for video-detail pages, the knowledge player page and unrelated
        // hosts; it is hidden for the app's other pages on m.ying.example and mytest.example.
        View video = main.findViewById(R.id.layout_video);
        String[] stays = {"https://m.ying.example/videoDetail?id=1", "https://beiyan.example/html/knowledgeVideoPlayer.html",
                "https://other.example/news"};
        for (String url : stays) {
            // Made visible again before each URL so each case is judged on its own.
            video.setVisibility(View.VISIBLE);
            client.shouldOverrideUrlLoading(web, url);
            ShadowLooper.idleMainLooper();
            assertEquals(url, View.VISIBLE, video.getVisibility());
        }
        for (String url : new String[]{"https://m.ying.example/user/center", "https://mytest.example/news"}) {
            video.setVisibility(View.VISIBLE);
            client.shouldOverrideUrlLoading(web, url);
            ShadowLooper.idleMainLooper();
            assertEquals(url, View.GONE, video.getVisibility());
        }
    }

    @Test
    public void slowExamPagesOfferAReloadAfterTenSeconds() throws Exception {
        // Five page visits, and only the first should arm the timeout: the check flag on, a login
        // page stuck at 30%. The others each break one condition: an exam index page at 100%, the
        // flag off, or a later move from the login page to another exam page.
        MainActivity slow = main;
        load(slow, true, "https://exam.app.example/login", 30);
        load(open(), true, "https://exam.app.example/doExamNewIndex?id=1", 100);
        load(open(), false, "https://exam.app.example/login", 30);
        MainActivity left = open();
        load(left, true, "https://exam.app.example/login", 30);
        load(left, true, "https://exam.app.example/other", 30);

        // After one second there is no dialog yet, because the limit is longer than that.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, timeoutDialogs().size());
        // Eleven seconds in all passes the ten-second limit, and exactly one dialog shows, from
        // the first activity alone.
        Thread.sleep(10000);
        ShadowLooper.idleMainLooper();
        List<AlertDialog> shown = timeoutDialogs();
        assertEquals(1, shown.size());
        int reloads = shadowOf(web).getReloadInvocations();
        // The positive button reloads the first activity's WebView, which is web, and closes the
        // dialog.
        shown.get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertFalse(shown.get(0).isShowing());
    }

    @Test
    public void loadErrorWithNetworkShowsThePanel() {
        network(ConnectivityManager.TYPE_WIFI);
        View panel = main.findViewById(R.id.show_error);
        // An error on a subresource leaves the panel hidden; only main-frame errors show it.
        client.onReceivedError(web, request("https://www.app.example/a.png", false), error());
        assertEquals(View.GONE, panel.getVisibility());

        client.onReceivedError(web, request("https://www.app.example/ying/home", true), error());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The info line joins code, description and URL with semicolons; ERROR_HOST_LOOKUP is -2,
        // giving the string below.
        assertEquals("-2;net::ERR_NAME_NOT_RESOLVED;https://www.app.example/ying/home",
                ((TextView) main.findViewById(R.id.tv_internet_info)).getText().toString());
        // The check button starts CheckNetActivity, whose text reflects the network when it is
        // built. The same intent therefore reads as connected over WiFi when online and shows
        // internet_info when offline.
        main.findViewById(R.id.btn_check).performClick();
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals("网络已连接：WiFi", checkNetText(check));
        network(-1);
        assertEquals(main.getString(R.string.internet_info), checkNetText(check));

        network(ConnectivityManager.TYPE_WIFI);
        // Retry loads START whatever page was current, and hides the panel.
        web.loadUrl("https://www.app.example/ying/home");
        main.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        // a second error shows the panel with the buttons that retry hid
        client.onReceivedError(web, request(START, true), error());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(main.findViewById(R.id.btn_reload).isShown());
        assertTrue(main.findViewById(R.id.btn_check).isShown());
    }

    @Test
    public void loadErrorWithoutNetworkOffersTheDownloadedVideos() throws Exception {
        // xUtils keeps its databases open across tests: start with none downloaded
        org.xutils.x.getDb(((com.example.MyApplication) main.getApplication()).getDb()).dropDb();
        network(-1);
        View guankan = main.findViewById(R.id.guankan);
        // Offline, the error shows the no-network layout instead of the panel, and the
        // watch-downloads button stays hidden while nothing is downloaded.
        client.onReceivedError(web, request(START, true), error());
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_net_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.show_error).getVisibility());
        assertEquals(View.GONE, guankan.getVisibility());

        // Seeds one download: a saved record for v1 with number 7 and hasSpeakError under
        // saveByType type 2, plus a DownMEntity with the same 7 and hasSpeakError under type 4.
        VideoDatabaseHelper db = new VideoDatabaseHelper(main);
        db.saveByType(new AliVideoRecord("v1", "c1", "/save/v1.mp4", 7, "b1", "b2", "b3", "hasSpeakError", 0), 2);
        db.updateFieldByVid("v1", "aliInfoNew", "isSave", "1");
        db.saveByType(new DownMEntity(7, 1, "hasSpeakError"), 4);
        // The page reports VIP status for SpeakError through getUserVIP; with that and a saved
        // video, the next error shows the button.
        page(web, "getUserVIP", "{\"curVipStatus\":\"2099.01.01\",\"data\":{\"SpeakError\":{\"isVip\":true}}}");
        client.onReceivedError(web, request(START, true), error());
        assertEquals(View.VISIBLE, guankan.getVisibility());
        guankan.performClick();
        Intent offline = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineVideoManagerActivity.class.getName(), offline.getComponent().getClassName());
        // The key hasSpeakError is passed as gnd with a trailing comma, so the list is joined with
        // a separator after every entry.
        assertEquals("hasSpeakError,", offline.getStringExtra("gnd"));
        // Opening the offline list finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkChangeReloadsThePageAndClosesTheVideo() {
        View video = main.findViewById(R.id.layout_video);
        int reloads = shadowOf(web).getReloadInvocations();
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        for (int i = 0; i < types.length; i++) {
            network(types[i]);
            video.setVisibility(View.VISIBLE);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            // A reload happens for each connected broadcast and not when offline: after WiFi +1,
            // after mobile +2, after offline still +2, hence min(i + 1, 2).
            assertEquals(reloads + Math.min(i + 1, 2), shadowOf(web).getReloadInvocations());
            // The video is hidden when a network is connected and left as it is when offline.
            assertEquals(types[i] == -1 ? View.VISIBLE : View.GONE, video.getVisibility());
        }
        // back online while the error panel shows: the panel goes and the page reloads
        network(ConnectivityManager.TYPE_WIFI);
        client.onReceivedError(web, request(START, true), error());
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.show_error).getVisibility());
        // One more reload than the loop's two, and the error panel is hidden.
        assertEquals(reloads + 3, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void backKeyOpensTheMenuOnListedPagesAndGoesBackElsewhere() {
        View video = main.findViewById(R.id.layout_video);
        web.loadUrl("https://www.app.example/ying/videoDetail?id=1");
        // With history available, back on a video page goes back instead of opening the menu.
        shadowOf(web).setCanGoBack(true);
        video.setVisibility(View.VISIBLE);
        // Back is consumed (true), goes back once and hides the video.
        assertTrue(back());
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.GONE, video.getVisibility());

        // The exam login page is one where back opens the menu instead.
        web.loadUrl("https://exam.app.example/login");
        assertTrue(back());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        int reloads = shadowOf(web).getReloadInvocations();
        menu.getContentView().findViewById(R.id.btn_main_refresh).performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertFalse(menu.isShowing());

        CookieManager.getInstance().setCookie("https://app.sample.example", "GUID=g1");
        back();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_main_clean_data).performClick();
        // Clearing data first asks for confirmation in a dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        // Confirming loads the portal page, removes cookies, and clears form data, history and
        // cache.
        assertEquals("https://portal.example?ac=5188", shadowOf(web).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie("https://app.sample.example"));
        assertTrue(shadowOf(web).wasClearFormDataCalled());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertTrue(shadowOf(web).wasClearCacheCalled());

        back();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void finishedPagesKeepTheSignedInAccount() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://app.sample.example", "USERNAME=u1");
        cookies.setCookie("https://app.sample.example", "USERPWD=p1");
        cookies.setCookie("https://app.sample.example", "GUID=g1");
        // A finished page copies the USERNAME, USERPWD and GUID cookies into preferences; the
        // password is stored under PASSWORD.
        client.onPageFinished(web, START);
        assertEquals("u1", PrefsUtil.get(main, "USERNAME", ""));
        assertEquals("p1", PrefsUtil.get(main, "PASSWORD", ""));
        assertEquals("g1", PrefsUtil.get(main, "GUID", ""));
        // without a password nothing is replaced
        cookies.removeAllCookies(null);
        cookies.setCookie("https://app.sample.example", "USERNAME=u2");
        client.onPageFinished(web, START);
        assertEquals("u1", PrefsUtil.get(main, "USERNAME", ""));
    }

    @Test
    public void returnFromPaymentLoadsTheReturnPage() {
        PrefsUtil.put(main, "WSBACKURL", "https://www.app.example/ying/paid");
        // Without PaySuccee, a new intent loads START.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        PrefsUtil.put(main, "PaySuccee", true);
        // With PaySuccee true, the stored WSBACKURL is loaded and then reset to an empty string.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertEquals("https://www.app.example/ying/paid", shadowOf(web).getLastLoadedUrl());
        assertEquals("", PrefsUtil.get(main, "WSBACKURL", ""));
    }

    /** The text of the latest toast (utilcode's toasts carry it in their own view). */
    private static String toast() {
        // Drains the looper so a posted toast has been shown.
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        // Platform toasts give their text through ShadowToast; utilcode's custom-view toasts give
        // null there, so the text is read from their message TextView.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds another full MainActivity in the same application, each with its own WebView and
     * clients.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Replays a page visit on the given activity's own WebView: the page's isCheck flag, then the
     * navigation to url, then a progress report at the given percent.
     */
    private static void load(MainActivity activity, boolean checked, String url, int progress) {
        WebView view = activity.findViewById(R.id.mWebView);
        page(view, "isCheck", String.valueOf(checked));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, progress);
    }

    /** What the page calls on the app's "android" bridge. */
    private static void page(WebView view, String method, String arg) {
        // Reflection failures become an AssertionError, so callers need no checked exceptions and
        // a renamed bridge method fails the test.
        try {
            Object bridge = shadowOf(view).getJavascriptInterface("android");
            Method call = bridge.getClass().getMethod(method, String.class);
            call.setAccessible(true);
            call.invoke(bridge, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only AlertDialogs still showing are counted, since ShadowDialog also keeps dismissed
     * dialogs.
     */
    private static List<AlertDialog> timeoutDialogs() {
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) shown.add((AlertDialog) dialog);
        }
        return shown;
    }

    private void network(int type) {
        // A negative type sets no active network, which the app reads as offline; any other type
        // becomes a connected network of that type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private boolean back() {
        // Sends a back key-down to the activity and returns whether it was consumed.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String checkNetText(Intent intent) {
        // Builds the check screen from the intent and reads the text of the first child of its
        // content view.
        CheckNetActivity screen = Robolectric.buildActivity(CheckNetActivity.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /**
     * A minimal request in which only the URL and the main-frame flag vary.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            // Host lookup failure, code -2, with the description that appears in the info line.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
