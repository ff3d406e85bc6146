/*
 * Checks app startup: the splash screen hands over to MainActivity, whose WebView loads the start
 * page and has every JavaScript bridge registered. Robolectric builds each activity in turn, and
 * the intent the splash screen started is passed into the second build, so MainActivity sees what
 * the splash screen sent it.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.yingsoft.ksbao.jianzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainWithStartPageAndBridges() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by two seconds so that work the splash screen left pending has
        // run before the started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the splash screen's own intent, so any extras the splash screen
        // set reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.mWebView));
        // The start page carries the app ID as its ac query parameter.
        assertEquals("https://www.app.example?ac=5188", web.getLastLoadedUrl());
        // All fifteen bridge names the page relies on; a name missing here is missing from the
        // page's window object.
        for (String bridge : new String[]{"KFPhone", "NewWXPay", "android", "chat", "video", "voice",
                "hybridInterface", "editHead", "screenApi", "Screen", "dataOptimization", "forJS",
                "baiDuSpeech", "newVideo", "newShare"}) {
            // The bridge name is the failure message, so a missing interface is named in the
            // report.
            assertNotNull(bridge, web.getJavascriptInterface(bridge));
        }
    }
}
