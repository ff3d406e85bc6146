/*
 * Runs SplashActivity against StandInServer and checks the splash ad cycle, the plain delayed
 * start of MainActivity and the version check. Each start fetches an ad from AD_PATH and stores it
 * through PrefsUtil and SplashAd.imageFile. Only an ad stored by an earlier start is shown, and
 * its countdown then opens MainActivity. Without a stored ad, MainActivity opens after
 * SplashActivity.MAIN_DELAY on the main looper's clock. Tests that depend on background network
 * work poll with Await, and assertMainStarted removes the started intent it checks.
 */
package com.example.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ads.PrefsUtil;
import com.example.ads.SplashAd;
import com.example.server.StandInServer;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The launcher screen against the servers' stand-in: the splash ad (fetched on one start, shown with
 * its countdown on the next, then MainActivity), the plain splash without an ad, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    /**
     * Each start in these tests requests this path once, so the request count equals the number of
     * starts.
     */
    private static final String AD_PATH = "/api/functionalManagement/getPublishmanagement";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentAdCountsDownThenOpensMain() throws Exception {
        // In seconds, the unit of the stored begin and end times; the ad runs from a minute ago to
        // an hour ahead, so it is current, and 3 is its countdown in seconds.
        long now = Await.now() / 1000;
        byte[] image = png(Color.RED);
        server.setAd(image, "https://www.app.example/ad", now - 60, now + 3600, 3);

        // first start: nothing stored yet, so no ad; it fetches the ad and its image for next time
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(View.GONE, first.get().findViewById(R.id.show_ad).getVisibility());
        assertEquals(View.GONE, first.get().findViewById(R.id.skip_text).getVisibility());
        // The fetch runs in the background; once isShowADl is true, the image bytes and the begin,
        // end, seconds and link values are checked exactly.
        Await.until("the ad stored", 15000, () -> (boolean) PrefsUtil.get(app, "isShowADl", false));
        assertArrayEquals(image, Files.readAllBytes(SplashAd.imageFile(app).toPath()));
        assertEquals(now - 60, (long) PrefsUtil.get(app, "beginTimel", 0L));
        assertEquals(now + 3600, (long) PrefsUtil.get(app, "endTimel", 0L));
        assertEquals(3, (int) PrefsUtil.get(app, "adTimel", 0));
        assertEquals("https://www.app.example/ad", PrefsUtil.get(app, "adLinkl", ""));
        // Advances the main looper by MAIN_DELAY, the no-ad delay, which opens MainActivity on
        // this start.
        ShadowLooper.idleMainLooper(SplashActivity.MAIN_DELAY, TimeUnit.MILLISECONDS);
        assertMainStarted(first.get());
        first.destroy();

        // second start: the stored ad shows and counts down, and only then MainActivity opens
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = second.get();
        ImageView ad = splash.findViewById(R.id.show_ad);
        TextView skip = splash.findViewById(R.id.skip_text);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getDrawable());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // the countdown ticks on its own clock, a second apart: set up takes a while, so a tick
        // may already have come (SplashAdTest checks the labels from the start)
        List<String> shown = new ArrayList<>();
        shown.add(skip.getText().toString());
        // The label counts down from 3, and 1 to 3 are all accepted because a tick may already
        // have passed.
        assertTrue(shown.get(0), shown.get(0).matches("点击跳过[123]s"));
        // Five seconds on the main looper start nothing: with an ad showing, the no-ad delay does
        // not open MainActivity, and the countdown does not run on this clock.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the no-ad delay plays no part now
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Each new label seen while polling is recorded; peek leaves the start in place, so
        // assertMainStarted below still finds it.
        Await.until("the countdown to open MainActivity", 8000, () -> {
            String text = skip.getText().toString();
            if (!text.equals(shown.get(shown.size() - 1))) shown.add(text);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // Only the end of the sequence is checked, since early labels may pass before recording
        // starts; the countdown reaches 0s before MainActivity opens.
        assertTrue(shown.toString(), String.join(",", shown).endsWith("点击跳过2s,点击跳过1s,点击跳过0s"));
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        assertMainStarted(splash);
        assertTrue(splash.isFinishing());
        // each start asked for the next ad
        Await.until("the second fetch", 5000, () -> server.count(AD_PATH) == 2);
        second.destroy();
    }

    @Test
    public void skipOpensMainAtOnce() throws Exception {
        long now = Await.now() / 1000;
        // A 60-second ad stored directly, so it shows on this very first start without any fetch.
        storeAd(now - 60, now + 3600, 60);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.skip_text);
        // Accepts labels from 0s to 69s, since ticks may already have passed during setup.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("点击跳过[1-6]?[0-9]s"));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // performClick returns true only when a click listener is set; the skip opens MainActivity
        // at once and hides the label.
        assertTrue(skip.performClick());
        assertMainStarted(splash);
        assertEquals(View.GONE, skip.getVisibility());
        Await.until("the fetch", 5000, () -> server.count(AD_PATH) == 1);
    }

    @Test
    public void noAdOpensMainAfterItsDelay() {
        // before and after bracket setup, so the delayed start that onCreate schedules counts from
        // a time between them.
        long before = SystemClock.uptimeMillis();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        long after = SystemClock.uptimeMillis();
        SplashActivity splash = controller.get();
        assertEquals(View.GONE, splash.findViewById(R.id.show_ad).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.skip_text).getVisibility());

        // the splash asked for the next ad; the server has none, so none is stored
        Await.until("the fetch", 5000, () -> server.count(AD_PATH) == 1);
        // The single ad request must carry the app id, the agent code and the vname.
        Map<String, String> asked = server.received(AD_PATH).get(0);
        assertEquals("1678", asked.get("appID"));
        assertEquals("5188", asked.get("agentCode"));
        assertEquals("提分点睛班", asked.get("vname"));
        // The default true means this holds only once the answer has stored false.
        Await.until("the answer", 5000, () -> !(boolean) PrefsUtil.get(app, "isShowADl", true));

        // the main looper's clock: the delay counts from onCreate, between before and after
        ShadowLooper.idleMainLooper(before + SplashActivity.MAIN_DELAY - 1 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(after + SplashActivity.MAIN_DELAY - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertMainStarted(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // finish takes the place of the back key; the activity is then paused, stopped and
        // destroyed, and even two full delays later nothing is started, while the ad request made
        // at start still arrives.
        controller.get().finish();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(SplashActivity.MAIN_DELAY * 2, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
        Await.until("the fetch", 5000, () -> server.count(AD_PATH) == 1);
    }

    @Test
    public void newerVersionIsStoredAndDropsTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "page.html");
        Files.write(cached.toPath(), "old page".getBytes("UTF-8"));
        // The server reports 20250601, which the first start stores under Data while deleting the
        // cached page.
        server.setVersion("20250601");

        Robolectric.buildActivity(SplashActivity.class).setup();
        Await.until("the new version stored", 10000, () -> "20250601".equals(PrefsUtil.get(app, "Data", "")));
        assertEquals(1, server.count("/ver.js"));
        // Waits for UpdateCheckThread to end, so its cache deletion has happened before the file
        // is checked.
        joinThreads("UpdateCheckThread");
        assertFalse("ActivityHelper dropped the cached pages", cached.exists());

        // the same version again: stored as it is, the cache stays
        Files.write(cached.toPath(), "new page".getBytes("UTF-8"));
        // The file was rewritten after the deletion, so this second start shows whether the same
        // version deletes it again; it does not.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Await.until("the second check", 10000, () -> server.count("/ver.js") == 2);
        joinThreads("UpdateCheckThread");
        assertEquals("20250601", PrefsUtil.get(app, "Data", ""));
        assertTrue(cached.exists());
        Await.until("the fetches", 5000, () -> server.count(AD_PATH) == 2);
    }

    /**
     * Writes an image and the show flag, times and seconds straight into storage under the keys a
     * fetch uses, so the ad shows on the next start; no link is stored.
     */
    private void storeAd(long begin, long end, int seconds) throws Exception {
        Files.write(SplashAd.imageFile(app).toPath(), png(Color.BLUE));
        PrefsUtil.put(app, "isShowADl", true);
        PrefsUtil.put(app, "beginTimel", begin);
        PrefsUtil.put(app, "endTimel", end);
        PrefsUtil.put(app, "adTimel", seconds);
    }

    static byte[] png(int color) {
        // A 60 by 100 bitmap filled with one colour and encoded as PNG; the first test compares
        // the stored image file with these exact bytes.
        Bitmap bitmap = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void joinThreads(String name) throws InterruptedException {
        // Finds live threads by name and waits up to ten seconds for each, then flushes the main
        // looper so anything they posted runs.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name)) t.join(10000);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void assertMainStarted(SplashActivity splash) {
        // getNextStartedActivity removes the intent, so a second check would not see the same
        // launch.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("MainActivity started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
