/*
 * Plays videos through the page's video bridge and checks the player's controls, resume offer,
 * orientation handling and what closing saves and reports. Each test starts the StandInServer with
 * a 12-second MP4 header at /a.mp4, reports Wi-Fi, builds MainActivity and keeps its video bridge
 * object. Bridge methods are found by name and argument count and called by reflection. The player
 * is read from the activity's vodPlayer field, and time moves forward by idling the main looper.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.example.aliyunplayer.database.DownloadDatabase;
import com.example.server.StandInServer;
import com.yingsoft.ksbao.jianzhu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The page's video calls on the "video" bridge, the player's controls and what closing reports. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    /**
     * The video the tests play; its path names the 12-second file put on the server in setUp.
     */
    private static final String URL = "http://video.example/a.mp4";

    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The object registered on the WebView as the video bridge, kept so call() can reflect over
     * its methods.
     */
    private Object video;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // A 12000 ms header, so the player reports a total of 00:12.
        server.putFile("/a.mp4", mp4(12000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A connected Wi-Fi network, so playback starts without a mobile-data prompt.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        video = shadowOf(webView()).getJavascriptInterface("video");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playVideoPlaysTheUrlAndHideVideoSavesAndReportsTheProgress() throws Exception {
        play("k1", URL);
        // The total of 00:12 comes from the 12000 ms duration in the header.
        assertEquals("00:12", text(R.id.total));
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS); // the bar is refreshed each second
        assertEquals("00:05", text(R.id.current));

        // Sets the user and app details the watch-time report carries.
        call("setVideoMaiDianInfo", "{\"userName\":\"u1\",\"AppID\":\"7\",\"domain\":\"d\",\"directory\":\"c1\",\"videoSource\":\"ali\"}");
        call("hideVideo", "{\"guid\":\"g1\",\"appID\":\"7\",\"videoName\":\"Lesson 1\",\"type\":1}");
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerState.Stopped, player().getPlayerState());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_video).getVisibility());
        // Closing before the end stores the video's progress locally as uncompleted under its
        // knowledge ID.
        assertEquals("UnCompleted", new DownloadDatabase(activity).getVideoProgress("k1").getString("status"));
        Await.until("the progress and the watch time", 10000,
                () -> server.count("/api/video/progress") == 1 && server.count("/api/yt_examapp/video_progress/userclick") == 1);
        Map<String, String> progress = server.received("/api/video/progress").get(0);
        // After 5.5 seconds the reported progress is the 5 whole seconds played, out of 12.
        assertEquals("5", progress.get("progress"));
        assertEquals("12", progress.get("totalProgress"));
        assertEquals("k1", progress.get("videoID"));
        Map<String, String> watched = server.received("/api/yt_examapp/video_progress/userclick").get(0);
        assertTrue(Long.parseLong(watched.get("progress")) >= 0); // seconds on the wall clock since the first frame
        assertEquals("u1", watched.get("userName"));
        play("k1", "https://video.example/a.mp4"); // a secure URL is played as it is
    }

    @Test
    public void getVideoInfoPlaysTheCcVideoOfItsId() throws Exception {
        server.putFile("/cc.mp4", mp4(20000));
        server.setCCVideo("cc1", "20", "http://video.example/cc.mp4");
        // Runs the call through Await.onBridgeThread rather than on the test thread.
        Await.onBridgeThread(() -> call("getVideoInfo", "k2", "\"" + URL + "\"", "Lesson 2", "cc1"));
        Await.until("the CC video plays", 10000, () -> "00:20".equals(text(R.id.total)));
        // The CC video's address is looked up with one request to /api/mobile.
        assertEquals(1, server.count("/api/mobile"));
    }

    @Test
    public void getVideoInfoPlaysTheVodIdWithItsPlayAuthOrShowsTheRefusal() throws Exception {
        String auth = server.setVodVideo("vid1", mp4(30000));
        // A play auth the server issued plays the 30-second video, and the player then offers its
        // download button.
        call("getVideoInfo", vod("vid1", auth));
        Await.until("the VOD video plays", 10000, () -> "00:30".equals(text(R.id.total)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download_video).getVisibility());

        // With an auth the server refuses, the player ends in Error and shows a dialog.
        call("getVideoInfo", vod("vid1", "stale"));
        Await.until("the refusal", 10000, () -> player().getPlayerState() == PlayerState.Error);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void getVideoUrlPlaysTheDefenceVideoOutsideGuideModeAndAnEmptyUrlFails() throws Exception {
        // The second argument 0 is boxed and unboxed by reflection; in this mode the countdown
        // jump layout stays hidden.
        call("getVideoUrl", URL, 0);
        Await.until("the video plays", 10000, () -> player().getPlayerState() == PlayerState.Started);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_countdown_jump).getVisibility());
        assertEquals(12000, player().getDuration());

        // An empty URL is not played; a toast is shown instead.
        call("getVideoUrl", "", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("\u83b7\u53d6\u89c6\u9891\u5730\u5740\u5931\u8d25\uff01\uff01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseAndSpeedButtons() throws Exception {
        play("k1", URL);
        activity.findViewById(R.id.start_pause).performClick();
        assertEquals(PlayerState.Paused, player().getPlayerState());
        // While paused, two seconds on the looper leave the position unchanged.
        long at = player().getCurrentPosition();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(at, player().getCurrentPosition());
        activity.findViewById(R.id.start_pause).performClick();
        assertEquals(PlayerState.Started, player().getPlayerState());

        activity.findViewById(R.id.speed).performClick();
        // One press steps the speed from normal to 1.25x.
        assertEquals("1.25x", text(R.id.speed));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The paused position plus 1 second before the speed press, plus 4 seconds at 1.25x, is
        // 5000 ms more, within 100 ms.
        assertEquals(at + 5000, player().getCurrentPosition(), 100);
    }

    @Test
    public void aSeekWithinASecondOfTheLastIsDroppedAndTheBarKeepsMoving() throws Exception {
        play("k1", URL);
        SeekBar bar = activity.findViewById(R.id.progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(8000);
        // Releasing the bar seeks to 8000 ms.
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        bar.setProgress(2000);
        // A second seek only 100 ms later is dropped, so after one more second the clock reads
        // 00:09, not 00:03.
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:09", text(R.id.current));

        Thread.sleep(1100); // the throttle counts on the wall clock
        bar.setProgress(2000);
        // Once more than a second has passed the same seek is applied, and a second later the
        // clock reads 00:03.
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:03", text(R.id.current));
    }

    @Test
    public void fullScreenTurnsToLandscapeAndBackToPortrait() throws Exception {
        play("k1", URL);
        activity.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The requested landscape takes effect only when the configuration change is fed back to
        // the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed).getVisibility());
        // In full screen the surface fills the height and the speed button is shown.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.surfaceView).getLayoutParams().height);

        activity.findViewById(R.id.back_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.GONE, activity.findViewById(R.id.speed).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    }

    @Test
    public void screenRotationMapsToTheOrientationConstants() {
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // A display is natural portrait when it is narrower at ROTATION_0; the expected values are
        // the ActivityInfo constants portrait 1, landscape 0, reverse portrait 9 and reverse
        // landscape 8.
        int[][] cases = { // rotation, width, height, expected
                {Surface.ROTATION_0, 480, 800, 1}, {Surface.ROTATION_90, 800, 480, 0},
                {Surface.ROTATION_180, 480, 800, 9}, {Surface.ROTATION_270, 800, 480, 8},
                {Surface.ROTATION_0, 800, 480, 0}, {Surface.ROTATION_90, 480, 800, 1},
                {Surface.ROTATION_180, 800, 480, 8}, {Surface.ROTATION_270, 480, 800, 9}};
        for (int[] c : cases) {
            display.setRotation(c[0]);
            display.setWidth(c[1]);
            display.setHeight(c[2]);
            // getScreenRotation is private, so it is called by reflection.
            assertEquals(c[3], (int) ReflectionHelpers.callInstanceMethod(activity, "getScreenRotation"));
        }
    }

    @Test
    public void stopPausesAndResumeGoesOn() throws Exception {
        play("k1", URL);
        // Leaving the activity pauses the player rather than stopping it, so resuming carries on
        // from where it was.
        controller.pause().stop();
        assertEquals(PlayerState.Paused, player().getPlayerState());
        controller.start().resume();
        assertEquals(PlayerState.Started, player().getPlayerState());
    }

    @Test
    public void resumeIsOfferedOnlyForTheSameVideoAndAPositionInsideItsDuration() throws Exception {
        play("k1", URL);
        // The page's saved progress of 5 seconds applies to the next play of the same knowledge
        // ID.
        call("setVideoProgressInfo", "{\"progress\":\"5\"}");
        play("k1", URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_rev).getVisibility());
        assertEquals("\u6b63\u5728\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e\uff1a00:05", text(R.id.notice_txt));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The resume seek lands at or past 5000 ms within 100 ms.
        assertTrue(player().getCurrentPosition() >= 5000);

        call("setVideoProgressInfo", "{\"progress\":\"5\"}");
        play("k2", URL); // another video
        assertEquals(View.GONE, activity.findViewById(R.id.notice_rev).getVisibility());
        // The saved progress belonged to k1, so k2 starts from the beginning.
        assertTrue(player().getCurrentPosition() < 1000);

        call("setVideoProgressInfo", "{\"progress\":\"30\"}");
        // 30 seconds lies past the 12-second duration, so no resume is offered.
        play("k2", URL); // past its 12 s
        assertEquals(View.GONE, activity.findViewById(R.id.notice_rev).getVisibility());
        assertTrue(player().getCurrentPosition() < 1000);
    }

    @Test
    public void aCompletedVideoIsSavedAndTheNextOneAskedFor() throws Exception {
        play("k1", URL);
        // 13 seconds runs past the 12-second end.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertEquals(PlayerState.Completed, player().getPlayerState());
        // On completion the page is asked for the next video of k1.
        assertEquals("javascript:clickShowNextVideo('k1,phone')", shadowOf(webView()).getLastLoadedUrl());
        assertEquals("Completed", new DownloadDatabase(activity).getVideoProgress("k1").getString("status"));
    }

    @Test
    public void stopVideoBackAndAnotherPageCloseThePlayer() throws Exception {
        play("k1", URL);
        call("stopVideo");
        // Each of the three ways stops the player and hides the video layout.
        assertClosed();

        play("k1", URL);
        shadowOf(webView()).setCanGoBack(true);
        // Back closes the player even though the WebView could go back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed();

        play("k1", URL);
        // The WebView client closes the player when the page navigates elsewhere.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://www.ying.example/mine");
        assertClosed();
    }

    @Test
    public void setVideoProgressInfoBuildsThePercentOfThePlayedSeconds() throws Exception {
        String page = "{\"isFristVideo\":false,\"guid\":\"g1\",\"appID\":\"7\",\"videoName\":\"Lesson 1\",\"type\":1,\"progress\":\"0\",\"videoID\":\"k0\"";
        // Before anything has played, the call returns an empty string.
        assertEquals("no video yet", "", call("setVideoProgressInfo", page + "}"));

        play("k1", URL);
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        JSONObject built = new JSONObject((String) call("setVideoProgressInfo", page + "}"));
        assertEquals(5, built.getInt("progress"));
        assertEquals(12, built.getInt("totalProgress"));
        // 5 of 12 seconds gives 41 percent, the fraction 0.416 cut down to a whole number.
        assertEquals(41, built.getInt("percent"));
        // The videoID is taken from the page's JSON, not from the video playing.
        assertEquals("k0", built.getString("videoID"));
        JSONObject ended = new JSONObject((String) call("setVideoProgressInfo", page + ",\"isEnd\":false}"));
        assertEquals(100, ended.getInt("percent"));
        assertEquals(12, ended.getInt("progress"));
    }

    @Test
    public void startLiveVideoOpensTheLiveScreenWithItsTitleAndName() throws Exception {
        // An empty first argument opens no live screen.
        call("startLiveVideo", "", "Ann", "u1", "Live class");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("startLiveVideo", "r1", "Ann", "u1", "Live class");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CustomizedLiveActivity live = Robolectric.buildActivity(CustomizedLiveActivity.class, intent).setup().get();
        assertEquals("Live class", ((TextView) live.findViewById(R.id.live_title)).getText().toString());
        assertEquals("Ann", ((TextView) live.findViewById(R.id.live_name)).getText().toString());
    }

    private void play(String id, String url) {
        // playVideo takes the JSON with an empty ccid, the URL and the knowledge ID, then three
        // string arguments.
        call("playVideo", "{\"ccid\":\"\",\"url\":\"" + url + "\",\"knowledgeID\":\"" + id + "\"}", "Lesson", "", "0");
        // Waits until the player has started and knows the duration, so later reads of time and
        // state are stable.
        Await.until("the video plays", 10000, () -> player().getPlayerState() == PlayerState.Started && player().getDuration() > 0);
    }

    private void assertClosed() {
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerState.Stopped, player().getPlayerState());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_video).getVisibility());
    }

    /**
     * Calls the first public bridge method with this name and argument count and returns its
     * result.
     */
    private Object call(String name, Object... args) {
        for (Method m : video.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(video, args);
                } catch (ReflectiveOperationException e) {
                    // Reports the exception the bridge method threw, not the reflection wrapper
                    // around it.
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no video." + name);
    }

    private static String vod(String vid, String auth) {
        return "{\"videoID\":\"k3\",\"videoCode\":\"c3\",\"dataCloud\":{\"PlayAuth\":\"" + auth
                + "\",\"VideoMeta\":{\"VideoId\":\"" + vid + "\",\"Title\":\"Lesson 3\"}}}";
    }

    private WebView webView() {
        return activity.findViewById(R.id.mWebView);
    }

    private AliyunVodPlayer player() {
        // The player is read from the activity's private vodPlayer field.
        return ReflectionHelpers.getField(activity, "vodPlayer");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An MP4 header (ftyp, then moov with its mvhd) of the given duration, timescale 1000. */
    static byte[] mp4(int millis) {
        // 24-byte ftyp box, 8-byte moov header, 8-byte mvhd header and a 100-byte mvhd body, 140
        // bytes in all.
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 8 + 100);
        b.putInt(24).put("ftypisom".getBytes()).putInt(512).put("isommp41".getBytes());
        b.putInt(8 + 8 + 100).put("moov".getBytes()).putInt(8 + 100).put("mvhd".getBytes());
        // Version/flags, creation and modification times are zero; then timescale 1000 and the
        // duration, so millis is the duration in milliseconds.
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
        return b.array();
    }
}
