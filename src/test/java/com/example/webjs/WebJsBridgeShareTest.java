/*
 * Tests the page's share call on the bridge that MainActivity's WebView exposes as
 * "hybridInterface", driving the app on Robolectric. Each test takes the bridge from the WebView's
 * shadow, calls openShareAction with one JSON payload, then checks the board dialog, the started
 * intent, toasts and the ShareNum and ShareDay preferences that carry the daily count.
 */
package com.example.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.example.Activity.MainActivity;
import com.example.ads.PrefsUtil;
import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** hybridInterface.openShareAction: the page's share through the board, at most 10 a day. */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeShareTest {
    private static final String SHARE = "{\"title\":\"T\",\"content\":\"C\",\"goUrl\":\"https://go.example/a\"}";
    private MainActivity main;
    private WebJsBridge bridge;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (WebJsBridge) shadowOf((WebView) main.findViewById(R.id.mWebView)).getJavascriptInterface("hybridInterface");
        // Runs main-thread tasks still queued from activity setup before any test calls the
        // bridge.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openShareActionSharesTheLinkAndCountsIt() {
        bridge.openShareAction(SHARE);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, shadowOf(board).getItems().length);
        shadowOf(board).clickOnItem(3); // SINA
        // The started activity holds the share intent under EXTRA_INTENT, the way a chooser wraps
        // its target.
        Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the content, one space, then goUrl.
        assertEquals("C https://go.example/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, PrefsUtil.get(main, "ShareNum", 0));
    }

    @Test
    public void tenSharesADayAndANewDayStartsAgain() {
        PrefsUtil.put(main, "ShareNum", 10);
        PrefsUtil.put(main, "ShareDay", System.currentTimeMillis());
        // Kept so assertSame can prove that no new board opened at the limit.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        bridge.openShareAction(SHARE);
        assertEquals("您今天已经完成10次分享，请明天再来", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // A ShareDay 24 hours back counts as an earlier day, which lifts the limit.
        PrefsUtil.put(main, "ShareDay", System.currentTimeMillis() - 24 * 3600 * 1000L);
        bridge.openShareAction(SHARE);
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // The board is open but no item is clicked, so the reset count stays 0 and opening alone
        // does not raise it.
        assertEquals(0, PrefsUtil.get(main, "ShareNum", 0));
    }
}
