/*
 * Tests VideoManagerActivity's storage readout and its navigation. The first test registers StatFs
 * figures for external storage and waits for the screen's storage timer with tick(). It checks
 * that the readout and the low-space toast follow the figures while the screen is resumed and stay
 * still while it is paused. The second saves one function at levels 1 and 3 and expects a click on
 * it to open KnowledgeDownloadingActivity at the newer level.
 */
package com.example.aliyunplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.download.entity.DownMEntity;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerActivityTest {
    /**
     * The toast text expected once free space drops below 100 MB.
     */
    private static final String WARNING = "您的手机内存已不足100M，无法继续缓存视频";

    @Test
    public void warnsOnlyWhileLessThan100MBAreFree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoDatabaseHelper db = new VideoDatabaseHelper(app);
        // One saved hasSpeakPoint record under objectID 9, with level 1.
        db.saveByType(new AliVideoRecord("s1", "c-s1", "", 9, "", "", "第一讲", "hasSpeakPoint", -1), 2);
        db.saveByType(new DownMEntity(9, 1, "hasSpeakPoint"), 4);
        db.updateIntField("aliInfoNew", "isSave", 1, "vid", "s1");
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        ShadowStatFs.registerStats(storage, 1000000, 40000, 40000); // 156.25 MB of 3.81 GB free (4 KB blocks)
        // The "data" extra 9 matches the record's objectID; "dataArr" names the function point
        // shown in the list.
        Intent intent = new Intent(app, VideoManagerActivity.class).putExtra("data", 9).putExtra("dataArr",
                "{\"status\":200,\"data\":[{\"functionPointEName\":\"hasSpeakPoint\",\"functionPointName\":\"考点精讲\",\"imgUrl\":\"\"}]}");
        ActivityController<VideoManagerActivity> screen = Robolectric.buildActivity(VideoManagerActivity.class, intent).setup();
        TextView storageText = screen.get().findViewById(R.id.neicuntv);
        tick();
        assertEquals("手机存储:总空间3.81GB/剩余156.25MB", storageText.getText().toString());
        // 156.25 MB is above the 100 MB line, so no toast is expected.
        assertNull(toast());

        ShadowStatFs.registerStats(storage, 1000000, 20000, 20000); // 78.13 MB free
        tick();
        assertEquals("手机存储:总空间3.81GB/剩余78.13MB", storageText.getText().toString());
        // 78.13 MB is below 100 MB, so the warning toast is expected.
        assertEquals(WARNING, toast());
        screen.pause();
        tick(); // a run due before the pause
        // Raises free space again while paused; the next tick must leave the readout unchanged.
        ShadowStatFs.registerStats(storage, 1000000, 40000, 40000);
        tick();
        assertEquals("no poll while away", "手机存储:总空间3.81GB/剩余78.13MB", storageText.getText().toString());
        screen.resume();
        // After resume, the next poll picks up the new figure.
        tick();
        assertEquals("手机存储:总空间3.81GB/剩余156.25MB", storageText.getText().toString());
        // Pausing again stops polling, as the checks above showed, so the timer does not outlive
        // the test.
        screen.pause();
    }

    @Test
    public void aFunctionSavedAgainWithBooksOpensAtItsNewLevel() {
        Application app = RuntimeEnvironment.getApplication();
        VideoDatabaseHelper db = new VideoDatabaseHelper(app);
        db.saveByType(new AliVideoRecord("t1", "c-t1", "", 10, "", "", "第一讲", "hasPaperVideo", -1), 2);
        db.saveByType(new DownMEntity(10, 1, "hasPaperVideo"), 4);
        // The same function and objectID saved again with chapter and section, at level 3.
        db.saveByType(new AliVideoRecord("t2", "c-t2", "", 10, "第一章", "第一节", "第二讲", "hasPaperVideo", -1), 2);
        db.saveByType(new DownMEntity(10, 3, "hasPaperVideo"), 4);
        // Marks every record of objectID 10 saved.
        db.updateIntField("aliInfoNew", "isSave", 1, "objectID", "10");
        Intent intent = new Intent(app, VideoManagerActivity.class).putExtra("data", 10).putExtra("dataArr",
                "{\"status\":200,\"data\":[{\"functionPointEName\":\"hasPaperVideo\",\"functionPointName\":\"真题解析\",\"imgUrl\":\"\"}]}");
        // Pauses right after setup, which stops the storage polling before the click.
        VideoManagerActivity screen = Robolectric.buildActivity(VideoManagerActivity.class, intent).setup().pause().get();
        shadowOf((ListView) screen.findViewById(R.id.listViews)).performItemClick(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(KnowledgeDownloadingActivity.class.getName(), next.getComponent().getClassName());
        // The screen opens at level 3, the level saved last with book names.
        assertEquals(3, next.getIntExtra("level", 0));
    }

    /** Waits for the next run of the screen's one-second storage timer. */
    private static void tick() throws InterruptedException {
        // 15 × 100 ms gives 1.5 s of wall time, more than one timer interval, idling the looper on
        // each step.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The latest toast's text (utilcode's ToastUtils shows it in a view of its own). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() != null
                ? ((android.widget.TextView) t.getView().findViewById(android.R.id.message)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
