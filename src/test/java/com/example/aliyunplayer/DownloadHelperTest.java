package com.example.aliyunplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void aVideoAlreadyQueuedIsNotQueuedAgainAndOneTheCloudRefusesIsDropped() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            server.setVodVideo("h1", new byte[2000]);
            DownloadHelper helper = DownloadHelper.initInstance(app);
            helper.downloadCloudVideo("h1", "h1", "c-h1", "hasSpeakPoint", "", "", "第一讲", 7);
            helper.downloadCloudVideo("h1", "h1", "c-h1", "hasSpeakPoint", "", "", "第一讲", 7);
            until(() -> "您选择的视频已在下载队列，请勿重复添加".equals(toast()));
            int queued = 0;
            for (AliyunDownloadMediaInfo info : AliyunDownloadManager.getInstance(app).getDownloadingMedias()) {
                if (info.getVid().equals("h1")) queued++;
            }
            assertEquals(1, queued);
            VideoDatabaseHelper db = new VideoDatabaseHelper(app);
            until(() -> db.queryAliInfoByFunction("hasSpeakPoint", 7).size() == 1); // downloaded
            ShadowToast.reset();
            helper.downloadVideo("h1", server.playAuth("h1"), "h1", "c-h1", "hasSpeakPoint", "", "", "第一讲", 0, 0, 7);
            until(() -> "您选择的视频已在下载队列，请勿重复添加".equals(toast()));
            assertEquals("still listed as downloaded", 1, db.queryAliInfoByFunction("hasSpeakPoint", 7).size());

            helper.downloadCloudVideo("h404", "h404", "c-h404", "hasSpeakPoint", "", "", "第二讲", 7); // no such video
            until(() -> server.received("/").size() >= 3 && !hasRecord(app, "h404"));

            helper.getDownloadInfoListener().onPrepared(null);
            assertEquals("添加视频下载失败", toast());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean hasRecord(Application app, String vid) {
        for (AliVideoRecord record : (List<AliVideoRecord>) new VideoDatabaseHelper(app).listVideoInfos(0)) {
            if (vid.equals(record.getVid())) return true;
        }
        return false;
    }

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
        return t == null ? null : t.getView() != null
                ? ((android.widget.TextView) t.getView().findViewById(android.R.id.message)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
