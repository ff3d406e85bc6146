/*
 * Tests the offline video screens under Robolectric. save() writes an 8-byte file plus two rows in
 * VideoDatabaseHelper: a saved record of type 2 and a DownMEntity of type 4 carrying the level.
 * network() switches the shadow connectivity and broadcasts the change. Each test moves between
 * screens by taking the next started intent, checking its target class in open() and building that
 * activity. The tests cover the path from MainActivity's offline dialog to a video playing, the
 * grouping by function with expired and leveled groups, and the empty and network banners.
 */
package com.example.aliyunplayer.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.example.Activity.MainActivity;
import com.example.Bean.OfflineInfoCanstance;
import com.example.ads.PrefsUtil;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.download.entity.DownMEntity;
import com.example.aliyunplayer.ui.ErrorNextVideoActivity;
import com.example.aliyunplayer.ui.KnowledgeDownloadingActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OfflineVideosTest {
    /**
     * An instance field, so each test instance reads the current application.
     */
    private final android.app.Application APP = RuntimeEnvironment.getApplication();
    /**
     * The VIP JSON covers only SpeakError and SpeakPoint, valid until a far-off date; paper videos
     * are left out, which the expiry test relies on.
     */
    private static final String VIP = "{\"curVipStatus\":\"2999.01.01\",\"data\":{\"SpeakError\":{\"isVip\":true},\"SpeakPoint\":{\"isVip\":true}}}";

    /**
     * Returns the video file's path. The level decides which book names are filled: level 3 sets
     * chapter and section, level 2 only section, level 1 neither.
     */
    private String save(String code, String function, int level, int objectID) throws Exception {
        File file = new File(APP.getFilesDir(), code + ".mp4");
        Files.write(file.toPath(), new byte[8]);
        VideoDatabaseHelper db = new VideoDatabaseHelper(APP);
        // A code such as "c1" becomes vid "vc1", with lecture name "讲c1".
        db.saveByType(new AliVideoRecord("v" + code, code, file.getPath(), objectID, level > 2 ? "一章" : "", level > 1 ? "一节" : "", "讲" + code, function, 0), 2);
        // Marks the record saved by its vid.
        db.updateFieldByVid("v" + code, "aliInfoNew", "isSave", "1");
        // Records the level used for this objectID and function.
        db.saveByType(new DownMEntity(objectID, level, function), 4);
        return file.getPath();
    }

    private void network(boolean on) {
        // Null network info means no active network.
        shadowOf(APP.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
        // Broadcasts the change and idles the looper, so receivers registered by the screens react
        // before the test checks them.
        APP.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target first, so a wrong navigation fails here instead of building an
        // unexpected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs before and after each test, clearing the records so no test sees another's videos.
     */
    @Before @After // the DB stays open
    public void noVideos() {
        new VideoDatabaseHelper(APP).deleteAllVideoInfos();
    }

    private Intent next() {
        // Returns the next intent started from the application, or null; each call consumes one.
        return shadowOf(APP).getNextStartedActivity();
    }

    @Test
    public void exitDialogLeadsToADownloadedVideoTheAppPlays() throws Exception {
        // Grants storage permission before MainActivity is set up.
        shadowOf(APP).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String path = save("c1", "hasSpeakError", 1, 7);
        PrefsUtil.put(main.get(), "VIDEO_USER_VIP", VIP);
        // Going offline is expected to raise a dialog whose positive button leads to the offline
        // list.
        network(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ListView groups = open(OfflineVideoManagerActivity.class, next()).findViewById(R.id.video_list);
        // Builds row 0 straight from the adapter; it should be the error-lecture group with one
        // video.
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("错题精讲", ((TextView) row.findViewById(R.id.function_tv)).getText().toString());
        assertEquals("1个视频", ((TextView) row.findViewById(R.id.text_sp_xiaz)).getText().toString());
        shadowOf(groups).performItemClick(0);
        ListView videos = open(ErrorNextVideoActivity.class, next()).findViewById(R.id.downloading_list0);
        shadowOf(videos).performItemClick(0);
        Intent play = next();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        main.newIntent(play); // singleTask
        ShadowLooper.idleMainLooper();
        // Reads MainActivity's private vodPlayer by reflection; its source must be the saved
        // file's path.
        AliyunVodPlayer player = ReflectionHelpers.getField(main.get(), "vodPlayer");
        assertEquals(path, player.getAllDebugInfo().get("source"));
    }

    @Test
    public void expiredGroupsStayShutLevelsLeadOn() throws Exception {
        // Saves four videos: a paper video outside the VIP data, an error lecture at level 1, and
        // point lectures at levels 1 and 3 under objectIDs 7 and 8.
        save("p0", "hasPaperVideo", 1, 7);
        save("e1", "hasSpeakError", 1, 7);
        save("s1", "hasSpeakPoint", 1, 7);
        save("s3", "hasSpeakPoint", 3, 8);
        // The "gnd" extra carries the data that selectData derives from the VIP JSON.
        Activity list = open(OfflineVideoManagerActivity.class, new Intent(APP, OfflineVideoManagerActivity.class)
                .putExtra("gnd", OfflineInfoCanstance.selectData(VIP)));
        ListView groups = list.findViewById(R.id.video_list);
        // The test expects the groups in the order paper, error, point; the paper group is shut,
        // showing the expired message and starting nothing.
        shadowOf(groups).performItemClick(0);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString().contains("班次已过期"));
        assertNull(next());
        // The error group opens ErrorNextVideoActivity at level 1.
        shadowOf(groups).performItemClick(1);
        assertEquals(1, open(ErrorNextVideoActivity.class, next()).getIntent().getIntExtra("level", 0));
        // The point group has videos at two levels, so it first opens VideoTypesActivity listing
        // both; item 1 leads on at level 3.
        shadowOf(groups).performItemClick(2);
        ListView levels = open(VideoTypesActivity.class, next()).findViewById(R.id.show_list);
        assertEquals(2, levels.getCount());
        shadowOf(levels).performItemClick(1);
        assertEquals(3, open(KnowledgeDownloadingActivity.class, next()).getIntent().getIntExtra("level", 0));
    }

    @Test
    public void bannersFollowTheNetworkAndBackAsksFirst() {
        // With no saved videos, the empty view shows.
        Activity list = Robolectric.buildActivity(OfflineVideoManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.video_empty).getVisibility());
        // BACK first asks through a dialog; its positive button finishes the screen.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(list.isFinishing());

        // A fresh screen for the network banners.
        list = Robolectric.buildActivity(OfflineVideoManagerActivity.class).setup().get();
        network(false);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tips_layout).getVisibility());
        network(true);
        assertEquals(View.GONE, list.findViewById(R.id.tips_layout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.hasnet).getVisibility());
        // The renet button starts MainActivity and finishes this screen.
        list.findViewById(R.id.renet).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
