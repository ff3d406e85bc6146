/*
 * Tests DownloadHelper together with AliyunDownloadManager and the app's video databases. The
 * first test queues a VOD video that StandInServer serves, twice, and expects the duplicate toast
 * and a single queued entry. It then waits for the download to be recorded, tries again through
 * downloadVideo, and asks for an unknown video that must leave no record. The other tests record
 * play info and read it back with its level names, and seed an old-style aliInfo table in the
 * cache database for markDownloadedAsRead. The until() helper polls while idling the main looper;
 * toast() reads either kind of toast.
 */
package com.example.aliyunplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.example.MyApplication;
import com.example.aliyunplayer.database.DownloadDatabase;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.x;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void aVideoAlreadyQueuedIsNotQueuedAgainAndOneTheCloudRefusesIsDropped() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Serves 2000 bytes as the VOD video with ID h1.
            server.setVodVideo("h1", new byte[2000]);
            DownloadHelper helper = DownloadHelper.initInstance(app);
            helper.downloadCloudVideo("h1", "h1", "c-h1", "hasSpeakPoint", "", "", "第一讲", 7);
            // The second request comes while the first is still queued.
            helper.downloadCloudVideo("h1", "h1", "c-h1", "hasSpeakPoint", "", "", "第一讲", 7);
            until(() -> "您选择的视频已在下载队列，请勿重复添加".equals(toast()));
            int queued = 0;
            // Counts queued entries for h1; exactly one is expected despite the two requests.
            for (AliyunDownloadMediaInfo info : AliyunDownloadManager.getInstance(app).getDownloadingMedias()) {
                if (info.getVid().equals("h1")) queued++;
            }
            assertEquals(1, queued);
            VideoDatabaseHelper db = new VideoDatabaseHelper(app);
            // Waits until the finished download is recorded for hasSpeakPoint with 7, the last
            // argument passed above.
            until(() -> db.queryAliInfoByFunction("hasSpeakPoint", 7).size() == 1); // downloaded
            // Clears toasts so the next wait only succeeds on a new duplicate toast, not the one
            // already shown.
            ShadowToast.reset();
            // A downloaded video asked for again through downloadVideo, with a play auth issued by
            // the server, is also refused, and its record stays single.
            helper.downloadVideo("h1", server.playAuth("h1"), "h1", "c-h1", "hasSpeakPoint", "", "", "第一讲", 0, 0, 7);
            until(() -> "您选择的视频已在下载队列，请勿重复添加".equals(toast()));
            assertEquals("still listed as downloaded", 1, db.queryAliInfoByFunction("hasSpeakPoint", 7).size());

            helper.downloadCloudVideo("h404", "h404", "c-h404", "hasSpeakPoint", "", "", "第二讲", 7); // no such video
            // Waits until the server has received at least three requests at "/" and no record for
            // h404 remains.
            until(() -> server.received("/").size() >= 3 && !hasRecord(app, "h404"));

            // Calls the listener directly with null; the failure toast is expected.
            helper.getDownloadInfoListener().onPrepared(null);
            assertEquals("添加视频下载失败", toast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void playInfoIsRecordedWithItsLevels() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadHelper helper = DownloadHelper.initInstance(app);
        // Two videos with different chapter and lecture names.
        String[][] videos = {{"r1", "第一章", "第一讲"}, {"r2", "第二章", "第五讲"}};
        for (String[] v : videos) {
            // The play info JSON carries videoType 2, appID 5192 and three level names.
            helper.recordPlayInfo(v[0], "建筑工程", "/save/" + v[0] + ".mp4", "{\"appCname\":\"建筑工程\",\"guid\":\"g1\",\"videoType\":2,\"appID\":5192,\"isFree\":0,"
                    + "\"level\":{\"one\":\"" + v[1] + "\",\"two\":\"第一节\",\"three\":\"" + v[2] + "\"}}");
        }
        VideoDatabaseHelper db = new VideoDatabaseHelper(app);
        // Marks both rows saved before querying with the same 2 and 5192 used in the play info.
        db.updateIntField("aliInfoNew", "isSave", 1, "objectID", "5192");
        List<DbModel> saved = db.queryAliInfo(2, 5192);
        assertEquals(2, saved.size());
        // Rows must come back in recording order; level one is expected in oneBook and level three
        // in lastBook.
        for (int i = 0; i < 2; i++) {
            assertEquals(videos[i][0], saved.get(i).getString("vid"));
            assertEquals("/save/" + videos[i][0] + ".mp4", saved.get(i).getString("videoSavePath"));
            assertEquals(videos[i][1], saved.get(i).getString("oneBook"));
            assertEquals(videos[i][2], saved.get(i).getString("lastBook"));
        }
    }

    @Test
    public void markingAnOldCacheFileReadNeedsItsRowAndRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbManager cash = x.getDb(((MyApplication) app).getCashDb()); // the cache of an earlier version
        cash.execNonQuery("create table if not exists aliInfo (videoID TEXT, vid TEXT, videoSavePath TEXT)");
        SqlInfo row = new SqlInfo("insert into aliInfo (videoID, vid, videoSavePath) values ('k-o1', 'o1', ?)");
        // Points the row at save/第一讲.mp4 under external storage, the file name the second call
        // matches.
        row.addBindArg(new KeyValue("videoSavePath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/第一讲.mp4"));
        cash.execNonQuery(row);
        DownloadDatabase database = new DownloadDatabase(app);
        // A file name with no row gives the empty string.
        assertEquals("", database.markDownloadedAsRead("第二讲.mp4"));
        // A matching file name gives that row's videoID.
        assertEquals("k-o1", database.markDownloadedAsRead("第一讲.mp4"));
    }

    /**
     * listVideoInfos returns a raw list, so the cast to List<AliVideoRecord> is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static boolean hasRecord(Application app, String vid) {
        for (AliVideoRecord record : (List<AliVideoRecord>) new VideoDatabaseHelper(app).listVideoInfos(0)) {
            if (vid.equals(record.getVid())) return true;
        }
        return false;
    }

    /**
     * Retries up to 500 times at 20 ms, about 10 s, idling the main looper before each check so
     * posted results are visible, and fails the test on timeout.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The latest toast's text (utilcode's ToastUtils shows it in a view of its own). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast exists. A toast with its own view is read through
        // android.R.id.message; otherwise the shadow's text is used.
        return t == null ? null : t.getView() != null
                ? ((android.widget.TextView) t.getView().findViewById(android.R.id.message)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
