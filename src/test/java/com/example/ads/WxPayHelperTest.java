package com.example.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.server.StandInServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.util.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The WeChat pay helper's rules: the order XML, the nonce, and the sign server's answer. */
@RunWith(RobolectricTestRunner.class)
public class WxPayHelperTest {

    @Test
    public void toXmlKeepsTheOrderAndTheNonceIsTheMd5OfANumberBelow10000() {
        assertEquals("<xml><appid>wx1</appid><body>A b</body><total_fee>300</total_fee></xml>", WxPayHelper.toXml(Arrays.<NameValuePair>asList(
                new BasicNameValuePair("appid", "wx1"), new BasicNameValuePair("body", "A b"), new BasicNameValuePair("total_fee", "300"))));
        assertEquals("<xml></xml>", WxPayHelper.toXml(Collections.<NameValuePair>emptyList()));
        Set<String> nonces = new HashSet<>();
        for (int n = 0; n < 10000; n++) nonces.add(MD5.md5(String.valueOf(n)));
        for (int i = 0; i < 20; i++) assertTrue(nonces.contains(WxPayHelper.createRandomNonce()));
    }

    /** Asks the sign server and gives what the handler got. */
    private static List<Message> sign(List<NameValuePair> params, int payType) throws InterruptedException {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        new WxPayHelper(RuntimeEnvironment.getApplication()).requestWxSign(handler, params, null, payType);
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
            List<NameValuePair> order = Arrays.<NameValuePair>asList(new BasicNameValuePair("out_trade_no", "E5App"),
                    new BasicNameValuePair("total_fee", "100"));
            Message ask = sign(order, 1111).get(0);
            assertEquals(200, ask.what);
            assertTrue(String.valueOf(ask.obj).matches("[0-9A-F]{32}"));
            assertEquals("5188", server.received("/api/userpay/getSignResult").get(0).get("AgentNo"));
            assertEquals("E5App", server.received("/api/userpay/getSignResult").get(0).get("out_trade_no"));

            assertEquals(200, sign(order, 2222).get(0).what);
            assertEquals(0, sign(Collections.<NameValuePair>emptyList(), 2222).get(0).what);
            assertEquals(2, server.count("/WxSign.aspx"));
        } finally {
            server.stop();
        }
    }
}
