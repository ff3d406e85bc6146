/*
 * Drives MainActivity's share bridges against StandInServer. A page call brings up a share board,
 * picking an item opens the system share sheet, and the sheet's result decides what the page is
 * told. shareMDInfo hands over the user data that share statistics carry, so the tests that count
 * reports call it before sharing. call returns the newest alert dialog as the board, pick answers
 * the chooser and unwraps the intent inside it, and stats waits for reports and collects their
 * button names. setUp grants storage and phone-state permissions before the activity starts.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.example.server.StandInServer;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Sharing from the page: android.share/shareSource/shareMDInfo and newShare, with the share statistics. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String STATS = "/api/yt_examapp/new/statistics/userclick";
    /**
     * The user data for shareMDInfo; every report must carry userName u1, and this userType "true"
     * comes back as "1".
     */
    private static final String MD = "{\"userName\":\"u1\",\"appEName\":\"JZ\",\"appName\":\"jz\",\"codeName\":\"c1\","
            + "\"userType\":\"true\",\"location\":\"index\",\"appVN\":\"2.0\"}";
    private StandInServer server;
    private MainActivity main;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.mWebView);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the page calls on a bridge; gives the share board that follows. */
    private AlertDialog call(String bridge, String method, String... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.invoke(target, (Object[]) args);
            }
        }
        ShadowLooper.idleMainLooper();
        // The board is whatever AlertDialog was shown last, so it only means something after a
        // call that shows one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks a target on the board and answers the system share sheet it opens; gives what was shared. */
    private Intent pick(AlertDialog board, int item, int result) {
        // Clicking an item opens a chooser; receiveResult delivers the given result code to the
        // activity as if the sheet had returned, and the intent being shared is unwrapped from the
        // chooser's EXTRA_INTENT.
        shadowOf(board).clickOnItem(item);
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(chooser, result, null);
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The button names of the share statistics received, once count of them have arrived. */
    private Set<String> stats(int count) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, flushing the main looper
        // each round, and stops once count reports have arrived; if fewer arrive, the checks run
        // on whatever came.
        for (int i = 0; i < 200 && server.count(STATS) < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Set<String> buttons = new HashSet<>();
        for (Map<String, String> report : server.received(STATS)) {
            assertEquals("u1", report.get("userName"));
            assertEquals("1", report.get("userType"));
            buttons.add(report.get("btnName"));
        }
        return buttons;
    }

    @Test
    public void shareSourceSharesTheSignedLinkAndReportsTheShare() throws Exception {
        call("android", "shareMDInfo", MD);
        AlertDialog board = call("android", "shareSource", "{\"shareUrl\":\"https://share.example/p\","
                + "\"type\":\"tourist\",\"signSource\":[\"a=1\",\"sign=abc\"]}");
        // A tourist share source gives the board a title and four items.
        assertEquals("登录后可查看解析", shadowOf(board).getTitle());
        assertEquals(4, shadowOf(board).getItems().length);
        Intent sent = pick(board, 0, Activity.RESULT_OK);

        // The shared text is a fixed blurb, a space, then shareUrl with the signSource parts
        // appended as a query: a=1 stays, the page's sign=abc goes out as sign=zjlx, and
        // deviceType=Android is added.
        assertEquals("提供在线题库、押题密卷、考前冲刺等服务。 https://share.example/p?a=1&sign=zjlx&deviceType=Android",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // A completed share tells the page todayShare('true'). It also produces two reports: one
        // when the share starts with the first item, and one when the board closes.
        assertEquals("javascript:todayShare('true')", shadowOf(web).getLastLoadedUrl());
        // the start of the share (WEIXIN) and the board closing
        assertEquals(new HashSet<>(Arrays.asList("微信", "取消分享")), stats(2));
    }

    @Test
    public void boardByPageTypeDefaultLinkAndCancel() throws Exception {
        call("android", "shareMDInfo", MD);
        AlertDialog board = call("android", "share", "x", "index");
        // The share bridge's board has no title; cancelling it starts nothing and sends a single
        // report.
        assertTrue(TextUtils.isEmpty(shadowOf(board).getTitle()));
        board.cancel(); // the back key
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Collections.singleton("取消分享"), stats(1));

        // a share source that is no JSON falls back to the default link; a cancelled share sheet tells the page nothing
        String before = shadowOf(web).getLastLoadedUrl();
        // "{" is not valid JSON, so the default portal link is shared; with RESULT_CANCELED the
        // page's last URL stays as it was, and a toast reports the cancelled share.
        Intent sent = pick(call("android", "shareSource", "{"), 2, Activity.RESULT_CANCELED);
        assertEquals("提供在线题库、押题密卷、考前冲刺等服务。 https://portal.example/", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(before, shadowOf(web).getLastLoadedUrl());
        assertEquals("QQ 分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newShareSharesThePageDataAndTellsThePage() throws Exception {
        // newShare takes its content from its JSON: the subject is shareTitle, and the text is
        // shareText, a space, then shareUrl.
        AlertDialog board = call("newShare", "share", "{\"shareUrl\":\"https://share.example/q\",\"shareTitle\":\"T\","
                + "\"shareText\":\"C\",\"imgUrl\":\"https://share.example/i.png\"}");
        assertTrue(TextUtils.isEmpty(shadowOf(board).getTitle()));
        Intent sent = pick(board, 2, Activity.RESULT_OK);

        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("C https://share.example/q", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("javascript:todayShare('true')", shadowOf(web).getLastLoadedUrl());
    }
}
