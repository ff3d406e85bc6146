/*
 * Robolectric tests for WeChat pay and login driven from the page through the "android", "forJS"
 * and "NewWXPay" bridges, and for the pay links the WebViewClient intercepts. Most tests first
 * call with WeChat absent and expect the not-installed toast and no server request, then register
 * a fake WeChat package with installWeChat and call again. toWeChat polls for the intent the SDK
 * starts toward WeChat, and StandInServer records the sign requests and holds order state. Pay and
 * login results reach the activity as MessageEvents posted on the default EventBus.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.example.MessageEvent;
import com.example.server.StandInServer;
import com.yingsoft.ksbao.jianzhu.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** WeChat pay from the page (android.getParams/getParamsPlans, forJS.getWXParams, NewWXPay), its result, and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    /**
     * The exact toast text the tests expect when WeChat is missing.
     */
    private static final String NOT_INSTALLED = "您还没有安装微信,请安装微信。";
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
        // Runs the launch's posted work; the loop below then drains every activity started so far,
        // so later checks see only the intents the test itself causes.
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A page call, made on a bridge thread as the WebView makes it. */
    private void call(String bridge, String method, String arg) throws Exception {
        // A failed invocation is rethrown as an AssertionError whose cause is the method's own
        // exception. Only one-argument methods with the given name are called.
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        Await.onBridgeThread(() -> {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == 1) {
                    try {
                        m.invoke(target, arg);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e.getCause());
                    }
                }
            }
        });
        // Runs, on the main thread, whatever the bridge call posted there.
        ShadowLooper.idleMainLooper();
    }

    /** WeChat as the phone would have it: its package, signature and the SDK level it reports. */
    private static void installWeChat() throws Exception {
        // The signature is read from the SDK's WX_APP_SIGNATURE field, so the fake package carries
        // the same signature string the SDK holds. The metadata entries go on the package's
        // ApplicationInfo.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Waits for the next request the app hands to WeChat. */
    private Intent toWeChat() throws InterruptedException {
        // Polls up to 300 times, sleeping 30 ms each time, so it gives up after about 9 s. Intents
        // without a component, or aimed at another package, are consumed and skipped.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) return next;
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        throw new AssertionError("nothing handed to WeChat");
    }

    /**
     * A toast with a custom view is read from its android.R.id.message text; otherwise the
     * shadow's recorded text is used. Returns null if no toast was shown.
     */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() != null ? ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Product pay: the price is sent in hundredths, so 3 becomes "300"; out_trade_no is the
     * orderID with "App" added; the body keeps its space. The second WxSign request signs the
     * prepay id returned by the unified order, and the order stays NOTPAY because nothing pays it.
     */
    @Test
    public void getParamsSignsTheProductOrderAndHandsItsPrepayToWeChatUnpaid() throws Exception {
        String order = "{\"wxPayType\":2222,\"orderID\":\"A1\",\"appName\":\"建筑 VIP班\",\"price\":3}";
        call("android", "getParams", order);
        assertEquals(NOT_INSTALLED, toast());
        assertEquals(0, server.count("/WxSign.aspx"));

        installWeChat();
        call("android", "getParams", order);
        Intent wx = toWeChat();
        Map<String, String> sign = server.received("/WxSign.aspx").get(0);
        assertEquals("300", sign.get("total_fee"));
        assertEquals("A1App", sign.get("out_trade_no"));
        assertEquals("建筑 VIP班", sign.get("body"));
        assertEquals("https://pay.example:8878/WxNotify.aspx", sign.get("notify_url"));
        // The server's order, looked up by its out_trade_no.
        Map<String, String> prepay = server.order("A1App");
        assertEquals(prepay.get("prepay_id"), server.received("/WxSign.aspx").get(1).get("prepayid"));
        assertEquals(prepay.get("prepay_id"), wx.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("NOTPAY", prepay.get("trade_state"));
        assertEquals("https://www.app.example?ac=5188", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Type 1111 ignores the given price of 50 and signs 100 with the body "Ask" and its own
     * notify_url. Type 3333 signs the page's prepayId directly, so the unified-order count stays
     * at the single B2 order.
     */
    @Test
    public void getParamsPlansSignsTheOneYuanAskAndAGivenPrepayId() throws Exception {
        String ask = "{\"wxPayType\":1111,\"orderID\":\"B2\",\"questionID\":5,\"price\":50}";
        call("android", "getParamsPlans", ask);
        assertEquals(NOT_INSTALLED, toast());
        assertEquals(0, server.count("/api/userpay/getSignResult"));

        installWeChat();
        call("android", "getParamsPlans", ask);
        Intent wx = toWeChat();
        Map<String, String> sign = server.received("/api/userpay/getSignResult").get(0);
        assertEquals("100", sign.get("total_fee"));
        assertEquals("B2App", sign.get("out_trade_no"));
        assertEquals("Ask", sign.get("body"));
        assertEquals("https://activity.example/api/questions/payQuestionResult", sign.get("notify_url"));
        assertEquals(server.order("B2App").get("prepay_id"), wx.getStringExtra("_wxapi_payreq_prepayid"));

        call("android", "getParamsPlans", "{\"wxPayType\":3333,\"prepayId\":\"wx-given\"}");
        wx = toWeChat();
        // get(0) is this test's first WxSign request, because the 1111 path signs through
        // getSignResult instead.
        assertEquals("wx-given", server.received("/WxSign.aspx").get(0).get("prepayid"));
        assertEquals("wx-given", wx.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals(1, server.count("/pay/unifiedorder"));
    }

    /**
     * Same flow through forJS; a price of 2 becomes "200", and spaces are removed from the body,
     * so "My Plan" becomes "MyPlan".
     */
    @Test
    public void getWXParamsSignsTheProductWithoutSpacesAndHandsItsPrepayToWeChat() throws Exception {
        String order = "{\"wxPayType\":0,\"orderID\":\"C3\",\"appName\":\"My Plan\",\"price\":2}";
        call("forJS", "getWXParams", order);
        assertEquals(NOT_INSTALLED, toast());
        assertEquals(0, server.count("/WxSign.aspx"));

        installWeChat();
        call("forJS", "getWXParams", order);
        Intent wx = toWeChat();
        Map<String, String> sign = server.received("/WxSign.aspx").get(0);
        assertEquals("200", sign.get("total_fee"));
        assertEquals("C3App", sign.get("out_trade_no"));
        assertEquals("MyPlan", sign.get("body"));
        assertEquals(server.order("C3App").get("prepay_id"), wx.getStringExtra("_wxapi_payreq_prepayid"));
    }

    /**
     * The two calls run with WeChat absent; only the values they leave on the activity are used.
     * The event then builds appsuccess from D4's allTestID, childTableID and questionID, and
     * paysuccessplans from plans_price and plans_appver joined by "*".
     */
    @Test
    public void payResultTellsThePageAndEndsTheTrial() throws Exception {
        call("android", "getParamsPlans", "{\"wxPayType\":1111,\"orderID\":\"D4\",\"questionID\":5,\"allTestID\":7,\"childTableID\":9}");
        call("android", "getParamsPlans", "{\"wxPayType\":2222,\"orderID\":\"D5\",\"appName\":\"P\",\"price\":98,"
                + "\"plans_appver\":\"v2\",\"plans_price\":\"98\"}");
        final List<String> urls = new ArrayList<>();
        // Replaces the private webView field, so every loadUrl after this point is recorded in the
        // list instead of loaded.
        ReflectionHelpers.setField(main, "webView", new WebView(main) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
            }
        });
        ReflectionHelpers.setField(main, "isCountdownActive", true);
        main.findViewById(R.id.layout_countdown_jump).setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
        // Proves that nothing is loaded before the pay event arrives.
        assertTrue(urls.isEmpty());

        EventBus.getDefault().post(new MessageEvent(9));
        ShadowLooper.idleMainLooper();
        assertTrue(urls.contains("javascript:appsuccess(7,'9','5')"));
        assertTrue(urls.contains("javascript:paysuccessplans('98*v2')"));
        assertEquals("https://app.sample.example?ac=5188", urls.get(urls.size() - 1));
        assertFalse((Boolean) ReflectionHelpers.getField(main, "isCountdownActive"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_countdown_jump).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.next).getVisibility());
    }

    /**
     * Without WeChat there is only a toast and no launch. With it, an auth request carries the
     * state shown, and the login event's openid is then sent to the server bound to guid g1, which
     * is polled for about 9 s.
     */
    @Test
    public void weChatLoginBindsTheOpenIdToTheGuidThePageGave() throws Exception {
        call("android", "WXwithDraw", "g1");
        assertNotNull(toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        installWeChat();
        call("android", "WXwithDraw", "g1");
        assertEquals("diandi_wx_login", toWeChat().getStringExtra("_wxapi_sendauth_req_state"));
        EventBus.getDefault().post(new MessageEvent(10, "openid-1", 0));
        for (int i = 0; i < 300 && server.openId("g1") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertEquals("openid-1", server.openId("g1"));
    }

    @Test
    public void newWXPayAndThePayLinksGoToTheInstalledApp() throws Exception {
        String order = "{\"appid\":\"wxa\",\"partnerid\":\"m1\",\"prepayid\":\"wx-page\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"S1\"}";
        WebViewClient client = shadowOf(web).getWebViewClient();
        call("NewWXPay", "pay", order);
        assertEquals(NOT_INSTALLED, toast());
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx-h5");
        assertEquals("你未安装微信", toast());
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=1");
        assertEquals("你未安装支付宝", toast());
        // None of the three attempts above started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        installWeChat();
        // Registers a handler for the alipays VIEW intent, so the package manager resolves one.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Pay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        call("NewWXPay", "pay", order);
        Intent wx = toWeChat();
        assertEquals("wx-page", wx.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("S1", wx.getStringExtra("_wxapi_payreq_sign"));
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx-h5");
        assertEquals("weixin://wap/pay?prepayid=wx-h5", shadowOf(main).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=1");
        assertEquals("alipays://platformapi/startApp?appId=1", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
