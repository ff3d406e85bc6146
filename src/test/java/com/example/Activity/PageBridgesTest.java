/*
 * Exercises MainActivity's bridges for app state, contact, the clipboard, QR codes and links by
 * calling them as the page would and reading back their effects. invoke runs a bridge method by
 * reflection on the test thread, and call adds a flush of the main looper. Replies from the
 * activity to the page show up as javascript: URLs, which page() reads. Screen starts are removed
 * in order through started(), and toast() reads the latest toast. Some tests also check
 * preferences, cache files, the clipboard and broadcasts, and the controller is kept so a test can
 * pause and resume the activity.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.AppConfig;
import com.example.ads.PrefsUtil;
import com.example.server.StandInServer;
import com.example.upload.DeviceIdHelper;
import com.qiyukf.unicorn.api.Unicorn;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/** The page's calls on the bridges for app state, contact and utilities, as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgesTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = main.findViewById(R.id.mWebView);
        ShadowLooper.idleMainLooper();
        while (started() != null) ; // the permission requests of the start
    }

    /** Calls a bridge method as the page does. */
    private Object invoke(String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // The first public method with a matching name and argument count is invoked and
                // its result returned; setAccessible lets a public method on a non-public bridge
                // class be called.
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        // When nothing matches, the test fails with the bridge and method named, instead of
        // passing without calling anything.
        throw new NoSuchMethodException(bridge + "." + method);
    }

    /** Calls a bridge method, then lets the main thread run what it posted. */
    private void call(String bridge, String method, Object... args) throws Exception {
        invoke(bridge, method, args);
        ShadowLooper.idleMainLooper();
    }

    private String page() {
        // Replies to the page arrive as javascript: URLs, so the last loaded URL is the latest
        // reply.
        return shadowOf(web).getLastLoadedUrl();
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Text of the latest toast, whether made with Toast.makeText or with utilcode's ToastUtils. */
    private static CharSequence toast() {
        Toast toast = ShadowToast.getLatestToast();
        // If there is no toast, or Robolectric recorded the toast's text, that value is returned;
        // otherwise the toast has its own view and the text is read from its android.R.id.message
        // TextView.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText();
    }

    @Test
    public void getDataHandsTheStoredAccountToThePage() throws Exception {
        // The account is set as cookies on the page URL, and onPageFinished for that URL is what
        // has the activity read them before getData reports them.
        CookieManager.getInstance().setCookie("https://app.sample.example?ac=5188", "USERNAME=li");
        CookieManager.getInstance().setCookie("https://app.sample.example?ac=5188", "USERPWD=pw1");
        CookieManager.getInstance().setCookie("https://app.sample.example?ac=5188", "GUID=g-7");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://app.sample.example?ac=5188");
        call("android", "getData");
        // The reply is one quoted string of key:value pairs joined by "*": the client type,
        // androidVersion v1.0, the id from DeviceIdHelper, then the cookie values li, pw1 and g-7.
        assertEquals("javascript:getandroidparam('clientType:android*androidVersion:v1.0*imei:"
                + new DeviceIdHelper(main).getDeviceId() + "*username:li*pwd:pw1*guid:g-7')", page());
    }

    @Test
    public void isFirstIsTrueOnlyOnce() throws Exception {
        // The first call reports 'true' and the second reports 'false'.
        call("android", "getIsFirst");
        assertEquals("javascript:getIsFirst('true')", page());
        call("android", "getIsFirst");
        assertEquals("javascript:getIsFirst('false')", page());
    }

    @Test
    public void platformAndVersionGoToThePage() throws Exception {
        call("android", "getPlatForm");
        assertEquals("javascript:isOtherPlanForm('')", page());
        call("android", "update", "v9");
        // The reply carries v1.0, not the v9 that the page passed.
        assertEquals("javascript:checkVersion('v1.0')", page());
    }

    @Test
    public void storedUserNameReachesThePageAsAString() throws Exception {
        call("android", "isHasUserName");
        // With no stored name the reply is the unquoted literal false; once a name is stored it
        // arrives quoted, as a JavaScript string.
        assertEquals("javascript:hasDefaultUser(false)", page());
        // An empty name is set and then "zhang"; the reply shows "zhang", so the later non-empty
        // name is the one kept.
        call("android", "storageSetUserName", "");
        call("android", "storageSetUserName", "zhang");
        call("android", "isHasUserName");
        assertEquals("javascript:hasDefaultUser('zhang')", page());
    }

    @Test
    public void playingVideoReloadsThePageOnPause() throws Exception {
        call("android", "isPlayVideo", "1");
        // After isPlayVideo "1", the first pause reloads the page once; a further resume and pause
        // adds no reload.
        controller.pause();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        controller.resume().pause();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void onlyANewerPageVersionClearsTheCacheAndIsStored() throws Exception {
        File cached = new File(main.getCacheDir(), "page.js");
        cached.createNewFile();
        cached.setLastModified(System.currentTimeMillis() - 60000);
        // 20170101 is older than 20170113, so nothing changes: the file stays and JSVersion still
        // reads as 20170113. The newer 20180301 deletes the cache file and is stored.
        call("android", "jsUpdated", "20170101");
        assertTrue(cached.exists());
        // 20170113 is also the default passed to get, so this holds whether the old value was left
        // alone or never written.
        assertEquals("20170113", PrefsUtil.get(main, "JSVersion", "20170113"));
        call("android", "jsUpdated", "20180301");
        assertFalse(cached.exists());
        assertEquals("20180301", PrefsUtil.get(main, "JSVersion", "20170113"));
    }

    @Test
    public void remindUserForRefreshShowsALongToast() throws Exception {
        call("forJS", "remindUserForRefresh", "x");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The argument's value is not checked against the toast text; only the long duration and
        // non-empty text are checked.
        assertTrue(toast().length() > 0);
    }

    @Test
    public void versionCheckResultReloadsTheStartPage() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            server.setVersion("20991231");
            call("android", "getPlatForm");
            // run is called directly, so the check happens on the test thread and its result is
            // posted before the looper flush; the server's version 20991231 leads to the start
            // page being loaded.
            main.new VersionCheckThread().run();
            ShadowLooper.idleMainLooper();
            assertEquals("https://www.app.example?ac=5188", page());
        } finally {
            // Stopped in finally so that a failed assert does not leave the server running into
            // the next test.
            server.stop();
        }
    }

    @Test
    public void clipPutsTheTextOnTheClipboard() throws Exception {
        call("android", "clip", "hello");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toast().length() > 0);
    }

    @Test
    public void weixinQrCodeIsSavedFromThePageThreadAndScanned() throws Exception {
        // The QR image is written under AppConfig.SAVE_DIR; the missing-storage test below deletes
        // this directory to force the failure path.
        new File(AppConfig.SAVE_DIR).mkdirs();
        Thread page = new Thread(() -> {
            try {
                invoke("android", "showErweima", "weixin");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        page.start();
        page.join();
        // Runs what the save posted to the main thread: the scan broadcast and the success toast.
        ShadowLooper.idleMainLooper();
        File png = new File(AppConfig.SAVE_DIR + "/QRCode.png");
        // decodeFile gives a bitmap only for a readable image, so this checks that the file holds
        // image data and not just that it exists.
        assertTrue(BitmapFactory.decodeFile(png.getPath()) != null);
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(png.getPath(), sent.get(sent.size() - 1).getData().getPath());
        assertEquals(main.getString(R.string.saving_photo_success), toast());
    }

    @Test
    public void qrCodeSaveFailsWithItsToastWhenStorageIsMissing() throws Exception {
        File dir = new File(AppConfig.SAVE_DIR);
        // With the directory gone the save fails, the failure toast shows, and no scan broadcast
        // is sent.
        com.blankj.utilcode.util.FileUtils.delete(dir);
        call("android", "showErweima", "weixin");
        assertEquals(main.getString(R.string.saving_photo_failed), toast());
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void otherQrKeyAsksBeforeOpeningTheQqScanner() throws Exception {
        // A key other than weixin first shows a confirmation dialog: the negative button starts
        // nothing, and the positive one starts a QQ scanner URI whose url parameter ends with the
        // key, percent-encoded.
        call("android", "showErweima", "abcKey");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_neg).performClick();
        assertNull(started());
        call("android", "showErweima", "abcKey");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent qq = started();
        assertTrue(qq.getDataString(), qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(qq.getDataString().endsWith("%26k%3DabcKey"));
    }

    @Test
    public void contactCallsOpenQqChatAndTheDialer() throws Exception {
        // contactCustomService opens a QQ chat with uin 10001, while android.call and
        // KFPhone.Phone both open the dialer with a tel: URI for the number passed.
        call("android", "contactCustomService", "");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", started().getDataString());
        call("android", "call", "4001234");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234", dial.getDataString());
        call("KFPhone", "Phone", "4005678");
        assertEquals("tel:4005678", started().getDataString());
    }

    @Test
    public void qiYuServiceOpensTheCustomerServiceScreen() throws Exception {
        call("android", "qiYuService");
        Intent service = started();
        assertEquals(Unicorn.ServiceActivity.class.getName(), service.getComponent().getClassName());
        // Only the presence of a non-empty title extra is checked, not its text.
        assertTrue(service.getStringExtra("title").length() > 0);
    }

    @Test
    public void opeanHtmlOpensOnlyWebLinksInTheBrowser() throws Exception {
        // An ftp link starts nothing, while an https link opens through ACTION_VIEW with
        // CATEGORY_BROWSABLE and the URL unchanged.
        call("android", "opeanHtml", "ftp://files.example/a");
        assertNull(started());
        call("android", "opeanHtml", "https://news.example/a");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://news.example/a", browser.getDataString());
    }
}
