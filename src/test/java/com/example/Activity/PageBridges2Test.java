/*
 * Drives MainActivity's JavaScript bridge objects the way the web page does and checks the
 * screens, cache clearing and window overlays that result. Each test builds a fresh MainActivity
 * and discards the activity starts that launch produced. It then uses call to run a bridge method
 * by reflection on a separate thread and flush the main looper. Results come back through
 * Robolectric shadows: the next started intent, the WebView's last loaded URL and cache flag, and
 * the views added to the window manager. started() removes the intent it returns, so each launch
 * is seen once, in the order it was made.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/** The page's calls for the screens, the cache and the hybrid bridge, as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class PageBridges2Test {
    private MainActivity main;
    private WebView web;

    @Before
    public void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.mWebView);
        // Runs what start-up posted to the main thread, so its activity starts are queued before
        // the drain loop below empties them; otherwise a test's first started() could return one
        // of those.
        ShadowLooper.idleMainLooper();
        while (started() != null) ; // the permission requests of the start
    }

    /** Calls a bridge method from the page's own thread, then lets the main thread run what it posted. */
    private void call(String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        // The lambda cannot throw checked exceptions, so a failure is stored here for the test
        // thread to read after join; a later failure overwrites an earlier one.
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            // Every public method with the right name and argument count is invoked, not just the
            // first.
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    try {
                        m.invoke(target, args);
                    } catch (Exception e) {
                        failed[0] = e;
                    }
                }
            }
        });
        page.start();
        // The bridge runs off the main thread, as page calls do, so anything it does to the UI has
        // to be posted; join waits for the call to finish before anything is checked.
        page.join();
        // Rethrowing on the test thread turns a failing bridge method into a test failure instead
        // of leaving it inside the other thread.
        if (failed[0] != null) throw new AssertionError(failed[0]);
        // Runs what the bridge posted to the main thread, which is where the screen starts and
        // WebView loads happen.
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Shared check for bridges that open a titled screen: a one-argument call with an empty string
     * must start exactly this class. The screen, built from that same intent, must show the title
     * both as its activity title and as the text of the first view in its content area, and it
     * must finish on back.
     */
    private void opensTitledScreen(String method, Class<? extends Activity> screen, int title) throws Exception {
        call("android", method, "");
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(main.getString(title), opened.getTitle());
        // The first child of the content frame is cast to TextView, so the screen's layout must
        // put its title view first or this line throws ClassCastException.
        assertEquals(main.getString(title), ((TextView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        opened.onBackPressed();
        assertTrue(opened.isFinishing());
    }

    @Test
    public void informationOpensItsScreen() throws Exception {
        opensTitledScreen("information", InformationActivity.class, R.string.information);
    }

    @Test
    public void productOpensItsScreen() throws Exception {
        opensTitledScreen("product", ProductActivity.class, R.string.product);
    }

    @Test
    public void cleanCacheFolderServiceClearsAndRelaunchesOtherValuesClearTheCache() throws Exception {
        File cached = new File(main.getCacheDir(), "a.tmp");
        cached.createNewFile();
        // Any value other than "service" only clears the cache directory: the file goes, but no
        // screen is started.
        call("android", "cleanCacheFolder", "other");
        assertFalse(cached.exists());
        assertNull(started());
        // Recreated because the first call already deleted it, so the next assertFalse really
        // tests the "service" path.
        cached.createNewFile();
        call("android", "cleanCacheFolder", "service");
        assertFalse(cached.exists());
        // "service" also clears the WebView's cache, reloads the portal page and restarts the app
        // from SplashActivity.
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertEquals("https://portal.example?ac=5188", shadowOf(web).getLastLoadedUrl());
        Intent relaunch = started();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void hybridInterfaceNightModeVersionAndLinks() throws Exception {
        ShadowWindowManagerImpl window = Shadow.extract(main.getWindowManager());
        // Start-up may already have added views, so the assertions compare with this count rather
        // than with zero.
        int before = window.getViews().size();
        call("hybridInterface", "nightMod");
        List<View> views = window.getViews();
        assertEquals(before + 1, views.size());
        assertTrue(views.get(views.size() - 1) instanceof TextView);
        call("hybridInterface", "noNightMod");
        assertEquals(before, window.getViews().size());
        // A mailto link starts nothing, while an https link opens through ACTION_VIEW with the URL
        // unchanged as its data.
        call("hybridInterface", "hrefto", "mailto:a@b.example");
        assertNull(started());
        call("hybridInterface", "hrefto", "https://news.example/a");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/a", browser.getDataString());
    }

    @Test
    public void nightModeOnTwiceKeepsOneOverlayAndOffTwiceRemovesIt() throws Exception {
        ShadowWindowManagerImpl window = Shadow.extract(main.getWindowManager());
        // Repeating on or off must not stack overlays or fail when there is nothing to remove: two
        // on calls leave one extra view, and two off calls return to the starting count.
        int before = window.getViews().size();
        call("hybridInterface", "nightMod");
        call("hybridInterface", "nightMod");
        assertEquals(before + 1, window.getViews().size());
        call("hybridInterface", "noNightMod");
        call("hybridInterface", "noNightMod");
        assertEquals(before, window.getViews().size());
    }
}
