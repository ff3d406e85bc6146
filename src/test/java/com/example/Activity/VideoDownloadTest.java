/*
 * Drives video downloads through the page's JavaScript bridges, then checks the saved files, the
 * download database and the download screens that follow. Each test starts the StandInServer to
 * serve the videos and play auths, builds MainActivity and empties the download manager's list.
 * Bridge methods are called by reflection on the WebView's registered interfaces. Work is then
 * advanced either by idling the main looper or by polling a condition until files and statuses
 * settle. Files are found by vid under the app's save folder with the FD quality suffix.
 */
package com.example.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.ui.DownloadManagerActivity;
import com.example.aliyunplayer.ui.DownloadedActivity;
import com.example.aliyunplayer.ui.ErrorNextVideoActivity;
import com.example.aliyunplayer.ui.KnowledgeDownloadingActivity;
import com.example.aliyunplayer.ui.VideoManagerActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Video downloads from the page's bridges and the download screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    /**
     * Started before and stopped after each test; it serves the video bytes and play auths and
     * counts the requests each path receives.
     */
    private StandInServer server;
    private MainActivity main;
    /**
     * Shared with the code under test, so entries it lists are the queue the bridges fill.
     */
    private AliyunDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Storage permission is granted before MainActivity is built, so writing under external
        // storage is allowed from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        downloads = AliyunDownloadManager.getInstance(main);
        // Removes anything already listed, so queued() in this test finds only the videos this
        // test adds.
        for (AliyunDownloadMediaInfo left : downloads.getDownloadingMedias()) downloads.removeDownloadMedia(left);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoBridgeQueuesThePageVideosIntoTheSaveFolderAndSendsTheirList() throws Exception {
        // Random bytes seeded by their size, so the saved file can be compared byte for byte.
        byte[] content = bytes(40000);
        server.setVodVideo("a1", content);
        // The play auth sent here is not one the server issued, so the download needs a renewed
        // auth before it can fetch the file.
        call("video", "moreVideoDownloadInfo", "[" + video("a1", "hasSpeakPoint", "", "stale auth") + "]");
        waitFor("the file", () -> queued("a1") != null && queued("a1").getStatus() == AliyunDownloadMediaInfo.Status.Complete);
        assertArrayEquals(content, Files.readAllBytes(saved("a1").toPath()));
        assertEquals(1, server.count("/api/cacheVideo/singVideoUrl")); // the refused play auth was renewed
        // One more second on the main looper lets the confirmation dialog appear before its
        // message is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("\u7f13\u5b58\u4efb\u52a1\u6dfb\u52a0\u6210\u529f", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());

        // invoke does not idle the looper, so the two page callbacks can be checked one at a time.
        invoke("video", "sendVideoList", "{\"appID\":5188,\"gnName\":\"hasSpeakPoint\"}");
        // Runs only the first posted task: the older apprecieve callback comes first, with the
        // videoCode c-a1 followed by a star.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:apprecieve('c-a1*')", lastUrl());
        // Draining the rest of the queue brings the second callback, newapprecieve, with the same
        // list.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:newapprecieve('c-a1*')", lastUrl());
    }

    @Test
    public void newVideoBridgeQueuesAndTheManagerRoutesItsRowsByLevel() throws Exception {
        // Both files have 1000 bytes; with the size as seed, bytes() gives them identical content.
        server.setVodVideo("b1", bytes(1000));
        server.setVodVideo("b2", bytes(1000));
        server.setFunctionPoint("hasSpeakPoint", "考点精讲", "");
        server.setFunctionPoint("hasPaperVideo", "真题解析", "");
        // b1 has no first-level book and b2 has one, so b2 is stored as a three-level video under
        // its book, section and lecture.
        call("newVideo", "moreVideoDownloadInfo", "[" + video("b1", "hasSpeakPoint", "", null, 5189) + "," + video("b2", "hasPaperVideo", "第一章", null, 5189) + "]");
        waitFor("both files", () -> saved("b1").length() == 1000 && saved("b2").length() == 1000);

        // A non-empty hasArr lists the function points, one manager row for each.
        call("newVideo", "jumpDownLoadManager", "{\"appID\":5189,\"hasArr\":\"hasSpeakPoint,hasPaperVideo\",\"appEName\":\"jz\",\"guid\":\"g1\"}");
        waitFor("the manager screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<VideoManagerActivity> screen = Robolectric.buildActivity(VideoManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView rows = screen.get().findViewById(R.id.listViews);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row counts the one video saved under its function point.
        assertEquals("1个视频", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text_sp_xiaz)).getText().toString());
        // Nothing is still downloading, so the in-progress area stays hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.downloading_layout).getVisibility());
        // A video without books opens the level-1 screen, while the three-level one opens the
        // knowledge screen with level 3 and its function name.
        shadowOf(rows).performItemClick(0);
        Intent one = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ErrorNextVideoActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(1, one.getIntExtra("level", 0));
        shadowOf(rows).performItemClick(1);
        Intent three = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(KnowledgeDownloadingActivity.class.getName(), three.getComponent().getClassName());
        assertEquals(3, three.getIntExtra("level", 0));
        assertEquals("hasPaperVideo", three.getStringExtra("functionName"));
        // Pauses the manager before the knowledge screen is built, as the real activity stack
        // would.
        screen.pause();

        ListView books = Robolectric.buildActivity(KnowledgeDownloadingActivity.class, three).setup().get().findViewById(R.id.downloading_list0);
        // Each click goes one level down, following oneBook, then nextBook, then lastBook from
        // video().
        for (String name : new String[]{"第一章", "第一节"}) {
            assertEquals(name, books.getAdapter().getItem(0));
            shadowOf(books).performItemClick(0);
        }
        assertEquals("第一讲", books.getAdapter().getItem(0));
    }

    @Test
    public void playersDownloadButtonDownloadsTheVideoPlayingAndDeletesIt() throws Exception {
        String auth = server.setVodVideo("p1", mp4());
        // Reports a connected Wi-Fi network, so the player's download button is offered and
        // nothing asks about mobile data.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        call("newVideo", "batchDownloadVideoInfo", video("p1", "hasSpeakPoint", "", null, 5191));
        // Plays p1 through the video bridge with the auth the server issued, so the player shows
        // the download button for the video now playing.
        call("video", "getVideoInfo", "{\"videoID\":\"k-p1\",\"videoCode\":\"c-p1\",\"dataCloud\":{\"PlayAuth\":\"" + auth
                + "\",\"VideoMeta\":{\"VideoId\":\"p1\",\"Title\":\"p1\"}}}");
        TextView button = main.findViewById(R.id.btn_download_video);
        waitFor("the player", () -> button.getVisibility() == View.VISIBLE && "下载".equals(button.getText().toString()));
        button.performClick();
        // Each click of the button opens a confirmation dialog; btn_pos is its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The saved file is exactly the 140-byte header the server served.
        waitFor("the file", () -> saved("p1").length() == mp4().length);
        waitFor("the delete label", () -> label(button, "删除"));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertFalse(saved("p1").exists());
        // Deleting removes both the file and the download record for p1.
        assertNull(new VideoDatabaseHelper(main).findDownloadEntity("p1"));
        waitFor("the download label", () -> label(button, "下载"));
    }

    /** The button's label after the player's next one-second refresh. */
    private static boolean label(TextView button, String text) {
        // Advancing one second at a time lets the player's periodic refresh relabel the button
        // while waitFor keeps polling.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return text.equals(button.getText().toString());
    }

    /** A 30-second MP4 header (ftyp, moov/mvhd), all the player reads. */
    private static byte[] mp4() {
        // 24 bytes of ftyp box, then a 116-byte moov holding a 108-byte mvhd; only version/flags,
        // the two times, the timescale 1000 and the duration 30000 are written, which gives 30
        // seconds.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(140);
        b.putInt(24).put("ftypisom".getBytes()).putInt(512).put("isommp41".getBytes());
        b.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(30000);
        return b.array();
    }

    @Test
    public void downloadManagerResumesAPausedVideoAndRemovingADownloadDeletesItsFileAndRows() throws Exception {
        server.setVodVideo("d1", bytes(30000));
        // The server's own play auth is passed, and invoke leaves the looper alone, so the
        // download can be caught before it starts writing.
        invoke("video", "moreVideoDownloadInfo", "[" + video("d1", "hasSpeakPoint", "", server.playAuth("d1"), 5190) + "]");
        // Runs main-looper tasks one at a time, and sleeps briefly when the queue is empty to let
        // background work post more, until d1 is listed or ten seconds pass.
        for (long end = Await.now() + 10000; queued("d1") == null; ) { // paused as soon as it is queued
            if (Await.now() > end) fail("not queued");
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Stops d1 before any bytes are written, which the assertion below checks through the
        // missing file.
        downloads.stopDownloadMedia(queued("d1"));
        ShadowLooper.idleMainLooper();

        // With an empty hasArr the bridge opens DownloadManagerActivity, whereas the two-function
        // call above opened VideoManagerActivity.
        call("video", "jumpDownLoadManager", "{\"appID\":5190,\"hasArr\":\"\",\"appEName\":\"jz\",\"guid\":\"g1\"}");
        Activity manager = open(DownloadManagerActivity.class);
        ListView list = manager.findViewById(R.id.download_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(2131623940, row.getId());
        assertEquals(R.id.download_item, row.getId());
        assertEquals("已暂停", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertFalse(saved("d1").exists());
        row.findViewById(R.id.start).performClick();
        // Resuming from the row finishes the file at 30000 bytes, and the row then leaves the
        // in-progress list.
        waitFor("the resumed download", () -> saved("d1").length() == 30000 && list.getAdapter().getCount() == 0);

        // The next view on MainActivity leads to the finished downloads.
        main.findViewById(R.id.next).performClick();
        Activity done = open(DownloadedActivity.class);
        ListView doneList = done.findViewById(R.id.download_list);
        View doneRow = doneList.getAdapter().getView(0, null, doneList);
        assertEquals("完成", ((TextView) doneRow.findViewById(R.id.status)).getText().toString());
        // Removing a finished download clears the file, its download record, its video info rows
        // and its queue entry, and closes the screen.
        doneRow.findViewById(R.id.remove).performClick();
        assertFalse(saved("d1").exists());
        VideoDatabaseHelper db = new VideoDatabaseHelper(main);
        assertNull(db.findDownloadEntity("d1"));
        for (AliVideoRecord record : (List<AliVideoRecord>) db.listVideoInfos(0)) assertFalse("d1".equals(record.getVid()));
        assertNull(queued("d1"));
        assertTrue(done.isFinishing());
    }

    @Test
    public void startOnARowThatFinishedMeanwhileTakesItOffTheList() {
        // Two stopped entries are added straight to the manager, with no file and no server, both
        // with the FD quality that saved() also uses.
        for (String vid : new String[]{"f1", "f2"}) {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.setVid(vid);
            info.setQuality("FD");
            info.setFormat("mp4");
            info.setTitle("第一讲");
            info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            downloads.addDownloadMedia(info);
        }
        main.findViewById(R.id.next).performClick();
        ListView list = open(DownloadedActivity.class).findViewById(R.id.download_list);
        // Row 0 is drawn while f1 is still stopped.
        View row = list.getAdapter().getView(0, null, list);
        // f1 finishes after its row was drawn, so the row still offers start.
        queued("f1").setStatus(AliyunDownloadMediaInfo.Status.Complete); // done before its row was drawn again
        row.findViewById(R.id.start).performClick();
        // Pressing start on a finished entry removes it from the list instead of restarting it,
        // which leaves only f2.
        assertEquals(1, list.getCount());
        assertEquals("f2", ((AliyunDownloadMediaInfo) list.getItemAtPosition(0)).getVid());
    }

    /** One video of the page's batch JSON, of app 5188; a first-level book makes it a three-level video. */
    private static String video(String vid, String function, String oneBook, String playAuth) {
        // App 5188 is the ID in the start page's URL.
        return video(vid, function, oneBook, playAuth, 5188);
    }

    private static String video(String vid, String function, String oneBook, String playAuth, int appId) {
        // nextBook is filled only when oneBook is; lastBook is always the same lecture; playAuth
        // is left out when null, so the download has to fetch one.
        return "{\"vid\":\"" + vid + "\",\"videoCode\":\"c-" + vid + "\",\"title\":\"" + vid + "\",\"functionName\":\"" + function
                + "\",\"oneBook\":\"" + oneBook + "\",\"nextBook\":\"" + (oneBook.isEmpty() ? "" : "第一节") + "\",\"lastBook\":\"第一讲\",\"appID\":" + appId
                + (playAuth == null ? "" : ",\"playAuth\":\"" + playAuth + "\"") + "}";
    }

    private static byte[] bytes(int size) {
        byte[] content = new byte[size];
        // Seeding with the size makes equal sizes give equal content, which keeps runs repeatable.
        new Random(size).nextBytes(content);
        return content;
    }

    private static File saved(String vid) {
        // The folder is relative to the external storage directory; the name is the vid plus the
        // FD quality and mp4 extension.
        return new File(Environment.getExternalStorageDirectory(), "ying_jianzhu/yingBase/save/" + vid + "_FD.mp4");
    }

    private AliyunDownloadMediaInfo queued(String vid) {
        for (AliyunDownloadMediaInfo info : downloads.getDownloadingMedias()) if (vid.equals(info.getVid())) return info;
        return null;
    }

    private String lastUrl() {
        return shadowOf((WebView) main.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    private Activity open(Class<? extends Activity> type) {
        // The activity MainActivity started last must be of the expected type, and it is built
        // from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private void call(String bridge, String method, String... args) throws Exception {
        invoke(bridge, method, args);
        // Drains the main looper after the call, so UI work the bridge posted has run before the
        // test goes on.
        ShadowLooper.idleMainLooper();
    }

    private void invoke(String bridge, String method, String... args) throws Exception {
        // Looks up the object registered under that bridge name on the WebView.
        Object target = shadowOf((WebView) main.findViewById(R.id.mWebView)).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            // Matches on name and argument count only, and calls every public method that matches;
            // failures come out as reflection exceptions.
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(target, (Object[]) args);
            }
        }
    }

    private static void waitFor(String what, BooleanSupplier done) {
        // Polls done with a ten-second limit, naming what in the failure.
        Await.until(what, 10000, done);
    }
}
