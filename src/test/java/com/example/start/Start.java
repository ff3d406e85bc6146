/*
 * Runs the app in one Robolectric test that prints what happens instead of asserting. start()
 * fills StandInServer from src/test/resources/served and from the points, ad and version
 * properties, then run() grants permissions, sets up storage and Wi-Fi, and follows up to five
 * screens. Each -Dcalls entry then calls a method on a WebView JavaScript bridge or, when no
 * bridge has that name, a user action in user(). After each call, show() advances the clock,
 * prints and saves the screen, and returns the next started intent. run() builds that intent as
 * the opened screen or delivers it to the running one, and prints the server requests received
 * since the last call.
 */
package com.example.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.server.StandInServer;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README): launches the launcher activity, lets its clock run,
 * follows each screen it starts, prints what each shows and saves a PNG of it under target/screens.
 * The servers' stand-in (stubs/com/example/server) runs meanwhile.
 * Run it with: mvn -B test -Dtest=Start [-Dcalls="bridge.method('arg', …); …"] (what the page calls)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = com.example.ads.ShadowLiteralAddresses.class) // OSS uploads (BUILD.md)
public class Start {

    @Test
    public void start() throws Exception {
        // Stays null when the servers fail to start; run() still goes on, skipping the ad, the
        // play-auth substitution and the request printing.
        StandInServer servers = null;
        try {
            servers = StandInServer.start();
            // Server paths mirror the directory tree from the empty root, so served/a/b.js is
            // served as /a/b.js.
            serve(servers, new File("src/test/resources/served"), "");
            // -Dpoints="hasSpeakPoint=考点精讲,…": the function points (English name = name) the video server names
            for (String point : System.getProperty("points", "").split(",")) if (point.contains("=")) servers.setFunctionPoint(point.split("=")[0].trim(), point.split("=")[1].trim(), "");
            // Publishes the ad unless -Dad=false.
            if (!"false".equals(System.getProperty("ad"))) publishAd(servers);
            if (System.getProperty("version") != null) servers.setVersion(System.getProperty("version")); // -Dversion: what ver.js tells
        } catch (java.io.IOException e) {
            // An IOException is reported rather than thrown, so the app still runs without
            // servers.
            System.out.println("== the servers' stand-in did not start: " + e);
        }
        try {
            run(servers);
        } finally {
            // Stops the servers even if run() throws.
            if (servers != null) servers.stop();
        }
    }

    /** The splash ad the servers publish (-Dad=false: none): a 3-second one, in its time window for a day. */
    private static void publishAd(StandInServer servers) {
        // The text is centred at x 180, half of the 360-pixel width.
        Bitmap image = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(0xFF2E7D32);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(40);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        canvas.drawText("建筑考试宝典", 180, 300, paint);
        paint.setTextSize(28);
        canvas.drawText("提分点睛班", 180, 350, paint);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        long now = new java.util.Date().getTime() / 1000; // Date: the wall clock (Robolectric answers System.currentTimeMillis() with its own)
        // The ad links to a URL that AdBlockUtil does not block, opens from a minute ago to a day
        // ahead (86400 s) and counts down 3 s.
        servers.setAd(png.toByteArray(), "https://www.app.example?ac=5188", now - 60, now + 86400, 3);
    }

    /** A first start of the app: its splash stores the servers' splash ad and its image, then the user leaves it. */
    private static void firstStart(Intent launch) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Builds the activity that the launch intent names.
        org.robolectric.android.controller.ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Waits up to 15 s of wall time for the splash to store isShowADl as true.
        long end = new java.util.Date().getTime() + 15000;
        while (!(boolean) com.example.ads.PrefsUtil.get(app, "isShowADl", false) && new java.util.Date().getTime() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("== a first start of the app stored the splash ad: " + com.example.ads.PrefsUtil.get(app, "isShowADl", false)
                + " (" + com.example.ads.PrefsUtil.get(app, "adTimel", 0) + " s, " + com.example.ads.SplashAd.imageFile(app).length() + " bytes of image); the app starts again");
        // Tears the splash down, and the next line drains the intent it started, so the real run
        // does not follow it.
        splash.pause().stop().destroy();
        shadowOf(splash.get()).getNextStartedActivity();
    }

    /** The files under src/test/resources/served, at their path on the servers; those under vod/ and cc/ are VOD and CC videos too. */
    private static void serve(StandInServer servers, File dir, String path) throws java.io.IOException {
        // A missing served directory gives an empty array instead of the null that listFiles would
        // return.
        for (File f : dir.isDirectory() ? dir.listFiles() : new File[0]) {
            if (f.isDirectory()) serve(servers, f, path + "/" + f.getName());
            else servers.putFile(path + "/" + f.getName(), java.nio.file.Files.readAllBytes(f.toPath()));
            // Files directly under /vod are also VOD videos, with the file name minus ".mp4" as
            // ID, so /vod/h1.mp4 becomes "h1".
            if (path.equals("/vod") && f.getName().endsWith(".mp4")) servers.setVodVideo(f.getName().replace(".mp4", ""), java.nio.file.Files.readAllBytes(f.toPath()));
            if (path.equals("/cc") && f.getName().endsWith(".mp4")) servers.setCCVideo(f.getName().replace(".mp4", ""), "20", "http://video.example/cc/" + f.getName());
        }
    }

    private void run(StandInServer servers) throws Exception {
        if (System.getProperty("guid") != null) com.example.ads.PrefsUtil.put(RuntimeEnvironment.getApplication(), "GUID", System.getProperty("guid")); // -Dguid: signed in before
        if ("true".equals(System.getProperty("wechat"))) { // -Dwechat=true: WeChat is on the phone (its package, signature, SDK level)
            android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
            wx.packageName = "com.tencent.mm";
            // Takes the signature from the SDK's own static field, so the SDK's check finds the
            // expected value.
            wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) org.robolectric.util.ReflectionHelpers.getStaticField(
                    Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
            wx.applicationInfo = new android.content.pm.ApplicationInfo();
            wx.applicationInfo.packageName = wx.packageName;
            wx.applicationInfo.metaData = new android.os.Bundle();
            wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
            wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        }
        // the user allows every permission the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The launcher intent is the first screen to follow.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // 30 GB of storage, half of it free
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 7812500, 3906250, 3906250);
        // on Wi-Fi
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The first start runs only when there are servers and the ad is on.
        if (servers != null && !"false".equals(System.getProperty("ad"))) firstStart(intent);
        Activity activity = null;
        // Follows up to five screens, stopping when a screen starts nothing or an intent has no
        // component.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            if (intent.getComponent() == null) {
                System.out.println("== opens outside the app: " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Names each screen by its position and class, e.g. "1-" plus the activity's simple
            // name.
            intent = show(activity, screen + "-" + type.getSimpleName());
        }
        // -Dcalls="video.getVideoUrl('http://…','0'); android.clip('x')": what the page calls on the bridges
        // ({playAuth:ID} stands for the play auth that the servers issued for the VOD video ID)
        String[] calls = System.getProperty("calls", "").split(";");
        // Each {playAuth:ID} is replaced in every call with the play auth the servers issued for
        // that ID.
        Matcher auth = Pattern.compile("\\{playAuth:([^}]*)}").matcher(System.getProperty("calls", ""));
        while (servers != null && auth.find()) for (int i = 0; i < calls.length; i++) calls[i] = calls[i].replace(auth.group(), String.valueOf(servers.playAuth(auth.group(1))));
        // Maps each server path to the number of its requests already printed.
        java.util.Map<String, Integer> seen = new java.util.HashMap<>();
        // The screen started from the page and shown above the main activity, with the intent that
        // started it, kept for delivering its result.
        Activity opened = null;
        Intent openedIntent = null;
        for (int i = 0; activity != null && i < calls.length; i++) {
            // Accepts entries of the form name.method(args) with optional surrounding spaces;
            // anything else is skipped.
            Matcher m = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*").matcher(calls[i]);
            if (!m.matches()) continue;
            // Looks up the bridge by name on the main screen's mWebView.
            Object bridge = shadowOf((WebView) activity.findViewById(R.id.mWebView)).getJavascriptInterface(m.group(1));
            List<String> args = new ArrayList<>();
            // Each argument is either a single-quoted string without quotes inside or a bare token
            // of word characters, dots and dashes, so "'a b', 3, true" gives ["a b", "3", "true"].
            Matcher a = Pattern.compile("'([^']*)'|([-\\w.]+)").matcher(m.group(3));
            while (a.find()) args.add(a.group(1) != null ? a.group(1) : a.group(2));
            // With no bridge of that name, the method name is a user action, done on the opened
            // screen if there is one.
            if (bridge == null) user(opened != null ? opened : activity, activity, m.group(2), args); // user.…: see user()
            for (Method method : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                // Uses the first public method with that name and the same argument count.
                if (method.getName().equals(m.group(2)) && method.getParameterTypes().length == args.size()) {
                    // Needed so public methods of a non-public bridge class can be invoked
                    // reflectively.
                    method.setAccessible(true);
                    Object[] values = args.toArray();
                    for (int k = 0; k < values.length; k++) {
                        Class<?> t = method.getParameterTypes()[k];
                        // int and boolean parameters are parsed from the text; every other
                        // parameter gets the string as written.
                        if (t == int.class) values[k] = Integer.parseInt(args.get(k));
                        if (t == boolean.class) values[k] = Boolean.parseBoolean(args.get(k));
                    }
                    System.out.println("== the page calls " + calls[i].trim() + " -> " + method.invoke(bridge, values));
                    break;
                }
            }
            if (opened != null && opened.isFinishing()) { // the screen opened for the app gives it its answer
                System.out.println("== " + opened.getClass().getSimpleName() + " answers " + shadowOf(opened).getResultCode() + " " + shadowOf(opened).getResultIntent());
                try {
                    // receiveResult throws when the screen was not started for a result; that case
                    // is ignored.
                    shadowOf(activity).receiveResult(openedIntent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
                } catch (RuntimeException notForResult) { // started for no answer
                }
                opened = null;
            }
            // Shows the main screen first. If it started nothing, the opened screen is shown and
            // whatever it started is used.
            Intent next = show(activity, "call" + (i + 1));
            if (next == null && opened != null) next = show(opened, "call" + (i + 1) + "-" + opened.getClass().getSimpleName()); // the screen opened, and what it opens
            // An intent for the main screen's own class, while it is still running, is delivered
            // to it as a new intent instead of building another instance.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(activity.getClass().getName()) && !activity.isFinishing()) {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, next); // singleTask: the running one gets it,
                opened = null; // and the screens above it close
                next = show(activity, "call" + (i + 1) + "-" + activity.getClass().getSimpleName());
            }
            // Prints only the requests each path received since the last call, using seen as the
            // cursor.
            for (String path : servers == null ? new java.util.TreeSet<String>() : servers.paths()) {
                List<java.util.Map<String, String>> got = servers.received(path);
                for (int k = seen.getOrDefault(path, 0); k < got.size(); k++) System.out.println("  the servers received " + path + " " + got.get(k));
                seen.put(path, got.size());
            }
            // An intent within the app's package becomes the new opened screen; show() has already
            // printed intents that leave the app.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                openedIntent = next;
                show(opened, "call" + (i + 1) + "-" + opened.getClass().getSimpleName());
            }
        }
        // Lists every regular file on external storage at the end; try-with-resources closes the
        // walk stream.
        try (java.util.stream.Stream<java.nio.file.Path> stored = java.nio.file.Files.walk(android.os.Environment.getExternalStorageDirectory().toPath())) {
            stored.filter(java.nio.file.Files::isRegularFile).forEach(f -> System.out.println("== file on the device's storage: " + f + " (" + f.toFile().length() + " bytes)"));
        }
    }

    /**
     * What the user does ("user.…" in -Dcalls): click('id name'[, item]) on the popup or the screen, choose('text') on the
     * dialog or choose() (back), pick('file') or
     * pick() (cancel) in the system picker the screen opened, fileInput() on the page's <input type=file>, wait(seconds),
     * open('url') a link on the page, back() (the BACK key), network('wifi' | 'mobile' | 'none'), fail(code, 'text', 'url') (the
     * page does not load), finished('url', 'NAME=value', …) (the page loaded, with its cookies), reenter() (the app is opened again).
     */
    private static void user(Activity screen, Activity main, String action, List<String> args) throws Exception {
        System.out.println("== the user does " + action + args + " on " + screen.getClass().getSimpleName());
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is searched only when acting on the main screen while the popup
        // shows; otherwise the screen's decor view is searched.
        View root = popup != null && popup.isShowing() && screen == main ? popup.getContentView() : screen.getWindow().getDecorView();
        // Resolves the first argument as an ID name in the app's package, leaving 0 when there are
        // no arguments.
        int id = args.isEmpty() ? 0 : screen.getResources().getIdentifier(args.get(0), "id", screen.getPackageName());
        if (id == 0 && !args.isEmpty()) id = screen.getResources().getIdentifier(args.get(0), "id", "android"); // e.g. button1 of a dialog
        Dialog up = ShadowDialog.getLatestDialog(); // or on the dialog shown
        // A click on an ID not found on the screen goes to the latest dialog, if it is showing.
        if (action.equals("click") && root.findViewById(id) == null && up != null && up.isShowing()) root = up.getWindow().getDecorView();
        // With a second argument, clicks that position in the AdapterView, passing a null view and
        // row ID 0.
        if (action.equals("click") && args.size() > 1) ((android.widget.AdapterView<?>) root.findViewById(id)).performItemClick(null, Integer.parseInt(args.get(1)), 0);
        else if (action.equals("click")) root.findViewById(id).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        if (action.equals("choose") && args.isEmpty() && shown != null) shown.cancel(); // choose(): the back key on the dialog shown
        if (action.equals("choose") && !args.isEmpty() && shown instanceof android.app.AlertDialog) { // choose('text'): that item or button of the dialog shown
            CharSequence[] items = ((android.app.AlertDialog) shown).getListView() == null ? null : shadowOf((android.app.AlertDialog) shown).getItems(); // buttons only: no items
            for (int i = 0; items != null && i < items.length; i++) if (items[i].toString().equals(args.get(0))) shadowOf((android.app.AlertDialog) shown).clickOnItem(i);
            // -1, -2 and -3 are AlertDialog's positive, negative and neutral buttons; a button
            // whose text matches the argument is clicked.
            for (int b : new int[]{-1, -2, -3}) { android.widget.Button button = ((android.app.AlertDialog) shown).getButton(b);
                if (button != null && button.getText().toString().equals(args.get(0))) button.performClick(); }
        }
        // pick answers the activity the screen started for a result: with a file it returns
        // RESULT_OK and that file's absolute URI, without one RESULT_CANCELED.
        if (action.equals("pick")) shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, args.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                args.isEmpty() ? null : new Intent().setData(android.net.Uri.fromFile(new File(args.get(0)).getAbsoluteFile())));
        // Calls the page's WebViewClient as if the page navigated to the URL; its return value is
        // ignored.
        if (action.equals("open")) shadowOf((WebView) main.findViewById(R.id.mWebView)).getWebViewClient().shouldOverrideUrlLoading((WebView) main.findViewById(R.id.mWebView), args.get(0));
        // Opens the page's file chooser with a callback that prints what the page would receive.
        if (action.equals("fileInput")) shadowOf((WebView) main.findViewById(R.id.mWebView)).getWebChromeClient().onShowFileChooser((WebView) main.findViewById(R.id.mWebView),
                value -> System.out.println("== the page's file input gets " + (value == null ? null : java.util.Arrays.toString(value))), null);
        WebView web = main.findViewById(R.id.mWebView);
        // Activity acts on BACK at the key-up that follows a tracked key-down, so both events are
        // sent.
        if (action.equals("back")) for (int a : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP})
            screen.dispatchKeyEvent(new android.view.KeyEvent(a, android.view.KeyEvent.KEYCODE_BACK));
        if (action.equals("network")) { // network('wifi' | 'mobile' | 'none'): the device's network changes
            // Any value other than "wifi" gives a mobile network, except "none", which clears the
            // active network.
            int type = args.get(0).equals("wifi") ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE;
            shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(args.get(0).equals("none") ? null
                    : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
            main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (action.equals("fail")) shadowOf(web).getWebViewClient().onReceivedError(web, new android.webkit.WebResourceRequest() { // fail(code, 'text', 'url'): the page does not load
            public android.net.Uri getUrl() { return android.net.Uri.parse(args.get(2)); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        }, new android.webkit.WebResourceError() {
            public int getErrorCode() { return Integer.parseInt(args.get(0)); }
            public CharSequence getDescription() { return args.get(1); }
        });
        if (action.equals("finished")) { // finished('url', 'NAME=value', …): the page has loaded and set these cookies
            // Sets the cookies for the URL before onPageFinished, so the finished handler can read
            // them.
            for (String cookie : args.subList(1, args.size())) android.webkit.CookieManager.getInstance().setCookie(args.get(0), cookie);
            shadowOf(web).getWebViewClient().onPageFinished(web, args.get(0));
        }
        // Delivers a fresh intent for the main screen's class to the running main screen.
        if (action.equals("reenter")) androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, main.getClass()));
        // Waits 3 s, or the given seconds for wait (wait('10') gives 10000 ms), ending early once
        // the screen finishes.
        long end = System.currentTimeMillis() + 1000 * (action.equals("wait") ? Long.parseLong(args.get(0)) : 3);
        while (System.currentTimeMillis() < end && !screen.isFinishing()) { // time for its work on other threads
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Lets the clock run, prints the screen, its dialog and toast, saves its PNG; answers the next activity it starts. */
    private static Intent show(Activity activity, String name) throws Exception {
        for (int i = 0; i < 50; i++) { // 5 s on the clock, with time for work on other threads to land
            // Each step advances the looper clock by 100 ms, so timers due in that time fire.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        // Text watchers are installed only after the 5 s run, so follow() prints only the changes
        // that come later.
        List<String> changes = watch(root, new ArrayList<>());
        System.out.println("== screen " + name + ": " + activity.getClass().getName());
        print(root, "  ");
        // The PNG is saved as target/screens/<name>.png.
        save(root, new File("target/screens/" + name + ".png"));
        follow(activity, changes);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("  popup:");
            print(popup.getContentView(), "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        else if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) // utilcode's ToastUtils
            System.out.println("  toast: " + ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText());
        // Reset so the same toast is not printed again with the next screen.
        ShadowToast.reset();
        device(activity);
        // Consumes the next started intent, so it is followed once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(activity.getPackageName())))
            System.out.println("== opens outside the app: " + next + " " + next.getExtras());
        // For a chooser, prints the extras of the intent it wraps.
        if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) System.out.println("   to share: " + ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras());
        return next;
    }

    /**
     * The speech engines already given onInit, so each gets it once.
     */
    private static final java.util.Set<Object> readyEngines = new java.util.HashSet<>();
    /**
     * How many of the current engine's spoken texts are already printed.
     */
    private static int readAloud;
    /**
     * The tags printed last, so only changes are printed.
     */
    private static Object pushTags;

    /** The device's speech engine (ready once made) and what it read aloud since; the tags the push service holds. */
    private static void device(Activity activity) {
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        // add returns true only the first time an engine is seen, so SUCCESS is sent once per
        // engine.
        if (tts != null && readyEngines.add(tts)) shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        List<String> spoken = tts == null ? new ArrayList<>() : shadowOf(tts).getSpokenTextList();
        // A shorter list than already printed means a different engine, so printing starts again
        // from its first text.
        if (spoken.size() < readAloud) readAloud = 0; // another engine
        // Arguments are evaluated left to right, so subList uses the old cursor before the
        // assignment moves it to the end of the list.
        if (spoken.size() > readAloud) System.out.println("  read aloud: " + spoken.subList(readAloud, readAloud = spoken.size()) + (shadowOf(tts).isStopped() ? " (then stopped)" : ""));
        // Mode 0 is MODE_PRIVATE; the value under "tags" in jpush_stand_in is shown whenever it
        // differs from the last one printed.
        Object tags = activity.getSharedPreferences("jpush_stand_in", 0).getAll().get("tags");
        if (tags != null && !tags.equals(pushTags)) System.out.println("  the push service holds the tags " + (pushTags = tags));
    }

    /** Records each text that a text view on the screen changes to (while shown) from now on. */
    private static List<String> watch(View view, List<String> changes) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.addTextChangedListener(new android.text.TextWatcher() {
                // Holds the text from just before each change, so onTextChanged can skip changes
                // that leave it the same.
                private String was = "";
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { was = s.toString(); }
                @Override public void afterTextChanged(android.text.Editable s) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Records only changes on a shown view to a non-empty, different text,
                    // prefixed with the view's class.
                    if (text.isShown() && s.length() > 0 && !s.toString().equals(was)) changes.add(text.getClass().getSimpleName() + ": " + s);
                }
            });
        }
        // Recurses into the children present now; views added later are not watched.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) watch(((ViewGroup) view).getChildAt(i), changes);
        return changes;
    }

    /** A screen with a clock of its own (the splash ad's countdown): prints each text it changes to, until it opens the next screen or stays still for 1.5 s. */
    private static void follow(Activity activity, List<String> changes) throws Exception {
        int printed = 0;
        // The time of the last printed change; quiet time is measured from here.
        long still = new java.util.Date().getTime();
        while (true) {
            // Each printed change resets the quiet timer.
            for (; printed < changes.size(); printed++, still = new java.util.Date().getTime()) System.out.println("  then " + changes.get(printed));
            // peek leaves the started intent in place for show() to take; the loop ends on that
            // intent or after 1.5 s without a change.
            if (shadowOf(activity).peekNextStartedActivity() != null || new java.util.Date().getTime() - still > 1500) break;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void print(View view, String indent) {
        // Skips invisible views along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            System.out.println(indent + "WebView url: " + shadowOf((WebView) view).getLastLoadedUrl());
            // Reads the shadow's private javascriptInterfaces field by reflection; the TreeSet
            // prints the bridge names sorted.
            java.util.Map<String, Object> bridges = org.robolectric.util.ReflectionHelpers.getField(shadowOf((WebView) view), "javascriptInterfaces");
            System.out.println(indent + "WebView bridges: " + new java.util.TreeSet<>(bridges.keySet()));
        } else if (view instanceof android.widget.AdapterView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((android.widget.AdapterView<?>) view).getCount() + " items");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void save(View root, File file) throws Exception {
        // Falls back to 320×480 when the view has not been laid out and its size is still 0.
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }
}
