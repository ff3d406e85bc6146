/*
 * Robolectric tests that drive MainActivity's "voice" JavaScript bridge by reflection, as the page
 * would, and check the question panel, the recording timer, the list of recorded clips, the
 * uploads that StandInServer records, and delete and hide. Each test gets a fresh server and
 * activity with recording, storage and camera permissions already granted. Every helper that acts
 * idles the main looper afterwards, so work posted to the UI has run before the assertions.
 * seconds() moves the looper's clock, which drives the recording and playback timers. Uploads
 * finish off the main thread, so their results are polled with Await.until.
 */
package com.example.Activity;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.AppConfig;
import com.example.Views.LoadingDialog;
import com.example.ads.ShadowLiteralAddresses;
import com.example.server.StandInServer;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.Map;

/** Voice answers (the "voice" bridge): the question panel, recording, upload, the list, delete and hide. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLiteralAddresses.class, instrumentedPackages = "com.example.Activity") // its clock: the looper's
public class VoiceAnswerTest {
    /**
     * Single-quoted JSON for getParamsAndshow, filled in the order guid, flag, question; the app,
     * question and RejoinID values stay fixed.
     */
    private static final String Q = "{'appID':'a1','guid':'%s','questionID':'q1','RejoinID':'r1','flag':'%s','recorded':true,'question':'%s'}";
    private StandInServer server;
    private MainActivity main;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped again in tearDown, so request counts start at zero.
        server = StandInServer.start();
        // Granted before the activity is built, so its permission checks already find them
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.mWebView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Calls every public method on the object registered under the bridge name whose name and
     * argument count match, so each matching overload runs. If none matches, nothing happens and
     * the test fails later on its own assertions.
     */
    private void call(String bridge, String method, String... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            // The cast spreads the strings as separate arguments rather than passing one array.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) m.invoke(target, (Object[]) args);
        }
        ShadowLooper.idleMainLooper();
    }

    private void show(String guid, String flag, String question) throws Exception {
        call("voice", "getParamsAndshow", String.format(Q, guid, flag, question));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Adds half a second of margin, so seconds(4) advances the clock 4500 ms.
     */
    private void seconds(int s) {
        ShadowLooper.idleMainLooper(s * 1000L + 500, TimeUnit.MILLISECONDS);
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * flag2 puts "2." before the question, getSingleParamsAndshow shows its content unchanged, and
     * flag4 hides the given text and shows the reminder instead.
     */
    @Test
    public void questionIsNumberedByItsFlag() throws Exception {
        show("g1", "flag2", "Why?");
        assertEquals(View.VISIBLE, shown(R.id.sv_text_and_audios));
        assertEquals(View.VISIBLE, shown(R.id.lv_audios));
        assertEquals("2.Why?", text(R.id.tv_question_title));
        call("voice", "getSingleParamsAndshow", "{'appID':'a1','guid':'g1','questionID':'q1','RejoinID':'r1','flag':'flag1','content':'1.How?'}");
        assertEquals("1.How?", text(R.id.tv_question_title));
        show("g1", "flag4", "Own topic");
        assertNotEquals("Own topic", text(R.id.tv_question_title));
        assertEquals(View.VISIBLE, shown(R.id.tv_remind));
    }

    @Test
    public void answerIsRecordedUploadedListedAndPlayed() throws Exception {
        show("g1", "flag2", "Why?");
        click(R.id.btn_record);
        assertNull(shadowOf(main).getNextStartedActivity()); // recording opens no image picker
        assertEquals(View.VISIBLE, shown(R.id.layout_recording_anim));
        seconds(4);
        // After 4.5 s the label reads 4 followed by a double quote.
        assertEquals("4\"", text(R.id.tv_recording_voice_length));
        // The second click on the same button stops recording and adds one row to the list.
        click(R.id.btn_record);
        ListView list = main.findViewById(R.id.lv_audios);
        assertEquals(1, list.getAdapter().getCount());
        Await.until("the upload", 20000, () -> server.count("/api/rejoin/audiocallback") == 1);
        Map<String, String> cb = server.received("/api/rejoin/audiocallback").get(0);
        assertEquals("4", cb.get("audioLen"));
        // The public host prefix is stripped from filePath to get the server's own path, and the
        // stored file must be longer than 44 bytes.
        assertTrue(server.file(cb.get("filePath").replace("http://audio-files.oss.example", "")).length > 44);
        Await.until("the page told", 5000, () -> "javascript:getLishan1()".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog); // shown while it uploaded
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without populateItems the ListView has no child views, and getChildAt returns null.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        TextView length = row.findViewById(R.id.tv_recorded_voice_length);
        row.findViewById(R.id.layout_recorded).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_voice_anim).getVisibility());
        seconds(1);
        // During playback the length label counts down, from 4 to 3 after one second.
        assertEquals("3", length.getText().toString());
        row.findViewById(R.id.layout_recorded).performClick();
        ShadowLooper.idleMainLooper();
        // Stopping playback puts back the full length and hides the animation.
        assertEquals("4", length.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_voice_anim).getVisibility());

        call("chat", "chatImage", "chat/a.jpg"); // the chat image's permission starts no recording
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, shown(R.id.layout_recording_anim));
    }

    @Test
    public void recordingStopsAt180SecondsUnlessDefence() throws Exception {
        show("g1", "flag1", "Q");
        click(R.id.btn_record);
        seconds(178);
        assertEquals(View.VISIBLE, shown(R.id.layout_recording_anim));
        seconds(4); // the clock's frames make it a little late
        assertEquals(View.GONE, shown(R.id.layout_recording_anim));
        assertTrue(ShadowToast.showedToast("单条语音只能录制180秒!"));
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_audios)).getAdapter().getCount());
        Await.until("the upload", 20000, () -> server.count("/api/rejoin/audiocallback") == 1);
        assertEquals("180", server.received("/api/rejoin/audiocallback").get(0).get("audioLen"));

        // Defence mode: the page is told via toAndroidCancelVoice(true), recording then runs past
        // 200 s with no limit until stopRecord ends it, and the upload carries appEName from this
        // call.
        call("voice", "getParamsAudioshow", "{'appID':'a1','guid':'g1','appEName':'jz','allTestID':7,'JDTestID':8,'StyleType':'s','cptID':3,'styleID':4}");
        assertEquals("javascript:toAndroidCancelVoice(true)", shadowOf(web).getLastLoadedUrl());
        seconds(200);
        assertEquals(View.VISIBLE, shown(R.id.layout_recording_anim));
        call("voice", "stopRecord");
        assertEquals(View.GONE, shown(R.id.layout_recording_anim));
        Await.until("the defence upload", 20000, () -> server.count("/api/rejoin/audiocallback") == 2);
        Map<String, String> cb = server.received("/api/rejoin/audiocallback").get(1);
        assertEquals("jz", cb.get("appEName"));
    }

    @Test
    public void uploadWithoutTheServerIsToldAsFailed() throws Exception {
        server.stop(); // no network: the upload's parameter request fails
        show("g1", "flag2", "为什么？");
        click(R.id.btn_record);
        seconds(2);
        click(R.id.btn_record);
        Await.until("the failure told", 20000, () -> ShadowToast.showedToast("上传失败"));
    }

    @Test
    public void refusedUploadIsToldThenDeleteAndHideClearThePanel() throws Exception {
        show("", "flag1", "Q");
        click(R.id.btn_record);
        seconds(2);
        click(R.id.btn_record);
        Await.until("the refusal", 20000, () -> ShadowToast.showedToast("guid required"));
        assertEquals(0, server.count("/api/oss/audiosign"));
        File clips = new File(AppConfig.ROOT_DIR, "AudioRecorder"); // where the app keeps its clips
        // The extra subdirectory means exists() turning false proves the whole directory tree was
        // deleted.
        new File(clips, "old").mkdirs();

        // Starts a new recording, so the delete call below must also stop it.
        click(R.id.btn_record);
        call("voice", "deleteRecordedAudio", "");
        assertEquals(View.GONE, shown(R.id.layout_recording_anim));
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_audios)).getAdapter().getCount());
        assertFalse(clips.exists());
        call("voice", "hide", "");
        assertEquals(View.GONE, shown(R.id.sv_text_and_audios));
    }
}
