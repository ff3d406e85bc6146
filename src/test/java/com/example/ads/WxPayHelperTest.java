/*
 * Calls WxPayHelper.requestWxSign against StandInServer and collects every message that reaches a
 * Handler on the main looper. With empty parameters and pay type 2222, the test expects the first
 * message to have `what` 0 and exactly one request to /WxSign.aspx.
 */
package com.example.ads;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.server.StandInServer;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The WeChat pay helper's rule for the sign server's answer: only a success status gives a sign. */
@RunWith(RobolectricTestRunner.class)
public class WxPayHelperTest {

    /** Asks the sign server and gives what the handler got. */
    private static List<Message> sign(List<NameValuePair> params, int payType) throws InterruptedException {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original once handleMessage
                // returns.
                got.add(Message.obtain(msg));
            }
        };
        new WxPayHelper(RuntimeEnvironment.getApplication()).requestWxSign(handler, params, null, payType);
        // Polls up to 300 × 30 ms, about 9 s, stopping at the first message; get(0) below throws
        // if none arrived.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        return got;
    }

    @Test
    public void onlyASuccessStatusOfTheSignServerGivesASign() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            assertEquals(0, sign(Collections.<NameValuePair>emptyList(), 2222).get(0).what);
            assertEquals(1, server.count("/WxSign.aspx"));
        } finally {
            server.stop();
        }
    }
}
