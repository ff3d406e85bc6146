/*
 * Tests SplashAd's decision to show a stored splash ad, and its countdown. Each case writes the
 * preferences SplashAd reads and, where needed, a PNG at SplashAd.imageFile. It then builds a
 * SplashAd over an ImageView and a TextView, reads isShowing and checks that both views are
 * VISIBLE or GONE to match. A StandInServer runs for every test, and the `built` counter tells
 * tearDown how many requests to the ad path to wait for before stopping it. The countdown test
 * puts the views on a real activity and drives the main looper by hand against the wall clock.
 */
package com.example.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The splash ad's time-window rule: a stored ad shows strictly after its begin time and strictly
 * before its end time (epoch seconds), only while it is switched on and its image is there.
 */
// times are read through Date: Robolectric answers System.currentTimeMillis() with its paused clock
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdTest {
    /**
     * The request path that tearDown counts on the server; it expects one hit per SplashAd built.
     */
    private static final String AD_PATH = "/api/functionalManagement/getPublishmanagement";

    private StandInServer server;
    private Application app;
    /**
     * Incremented just before each SplashAd is constructed, both in build() and in the countdown
     * test, so tearDown knows how many fetches to expect.
     */
    private int built;

    @Before
    public void setUp() throws IOException {
        // the stand-in answers each SplashAd's fetch (it has no ad, so the fetches store none)
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Sets a 5-second wall-clock deadline, so tearDown cannot block forever if fewer fetches
        // arrive than ads were built.
        long end = new Date().getTime() + 5000;
        while (server.count(AD_PATH) < built && new Date().getTime() < end) Thread.sleep(20);
        // After the fetches arrive, this short pause and one idle of the main looper let their
        // answers be handled before the server goes away.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    @Test
    public void storedAdShowsOnlyInsideItsWindow() throws IOException {
        // Works in epoch seconds, the same unit stored in beginTimel and endTimel.
        long now = new Date().getTime() / 1000;
        writeImage();
        // A window from 60 s before to 60 s after now contains now, so the ad should show.
        assertTrue(shows(true, now - 60, now + 60));
        assertFalse("ended", shows(true, now - 120, now - 60));
        assertFalse("not begun", shows(true, now + 60, now + 120));
        // With the end equal to now, the strict end check already fails, and real time only moves
        // further past it.
        assertFalse("ends now", shows(true, now - 60, now));
        // Turning the switch off hides the ad even though the window is open.
        assertFalse("switched off", shows(false, now - 60, now + 60));
    }

    @Test
    public void noImageNoAd() {
        long now = new Date().getTime() / 1000;
        // Removes any image, so the missing file is the only thing keeping the otherwise valid ad
        // hidden.
        SplashAd.imageFile(app).delete();
        assertFalse(shows(true, now - 60, now + 60));
    }

    @Test
    public void countdownTicksEverySecondThenTellsTheListener() throws Exception {
        long now = new Date().getTime() / 1000;
        writeImage();
        // Sets a 2-second countdown, so the skip text is expected to read 2s, then 1s, then 0s.
        PrefsUtil.put(app, "adTimel", 2);
        // Uses a window that stays open for an hour, so it cannot close while the test runs.
        store(true, now - 60, now + 3600);
        // on a screen: the countdown starts once the ad has been laid out and drawn
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(screen);
        ImageView image = new ImageView(screen);
        TextView skip = new TextView(screen);
        root.addView(image);
        root.addView(skip);
        screen.setContentView(root);
        // Counted here because this test constructs SplashAd directly instead of going through
        // build().
        built++;
        SplashAd ad = new SplashAd(root, screen, image, skip);
        // A one-element array lets the lambda increment the count, since captured locals must be
        // effectively final.
        int[] told = new int[1];
        ad.setOnFinishListener(() -> told[0]++);
        // the timer starts, and its ticks reach the views, through the main looper, which has not run yet
        List<String> shown = new ArrayList<>();
        // Records the text set before the looper first runs; the assertion below expects it to
        // already be the 2-second text.
        shown.add(skip.getText().toString());
        long start = new Date().getTime();
        long end = start + 6000;
        // Polls every 20 ms for up to 6 s, idling the looper each time. A text is recorded only
        // when it differs from the last one recorded, so several polls within one tick add it
        // once.
        while (told[0] == 0 && new Date().getTime() < end) {
            ShadowLooper.idleMainLooper();
            String text = skip.getText().toString();
            if (!text.equals(shown.get(shown.size() - 1))) shown.add(text);
            Thread.sleep(20);
        }
        long took = new Date().getTime() - start;
        assertEquals("[点击跳过2s, 点击跳过1s, 点击跳过0s]", shown.toString());
        assertEquals(1, told[0]);
        // Two one-second ticks separate the first text from the listener call, so about 2 s must
        // pass; the 100 ms margin absorbs timer and polling jitter.
        assertTrue("took " + took + " ms", took >= 1900);
        assertFalse(ad.isShowing());
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        // the timer is stopped: no later tick tells the listener again
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, told[0]);
    }

    /**
     * Runs one case: it stores the preferences, builds an ad over fresh unattached views, checks
     * that both views' visibility agrees with isShowing, and cancels the ad before returning the
     * result.
     */
    private boolean shows(boolean on, long begin, long end) {
        store(on, begin, end);
        ImageView image = new ImageView(app);
        TextView skip = new TextView(app);
        SplashAd ad = build(image, skip);
        boolean showing = ad.isShowing();
        assertEquals(showing ? View.VISIBLE : View.GONE, image.getVisibility());
        assertEquals(showing ? View.VISIBLE : View.GONE, skip.getVisibility());
        ad.cancel();
        return showing;
    }

    private SplashAd build(ImageView image, TextView skip) {
        built++;
        // Builds on a new RelativeLayout that belongs to no screen, with the application as
        // context.
        return new SplashAd(new RelativeLayout(app), app, image, skip);
    }

    /**
     * Stores the switch and the window, in epoch seconds, under the keys SplashAd is read with
     * here.
     */
    private void store(boolean on, long begin, long end) {
        PrefsUtil.put(app, "isShowADl", on);
        PrefsUtil.put(app, "beginTimel", begin);
        PrefsUtil.put(app, "endTimel", end);
    }

    /**
     * Writes a 30×50 solid green PNG where SplashAd.imageFile points; these checks only need a
     * decodable image to be present.
     */
    private void writeImage() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(SplashAd.imageFile(app))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
