package com.example.webjs;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.example.ads.WxPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object the page reaches as "NewWXPay". The page passes an order that the server has already
 * prepaid and signed, with WeChat's app-pay keys (appid, partnerid, prepayid, package, noncestr,
 * timestamp, sign). This only hands the order to WeChat; whether it was paid is WeChat's answer
 * to the pay result screen, not this call.
 */
public class NewWXPayJsInterface {
    private Context context;

    public NewWXPayJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void pay(String json) {
        LogUtils.e("NewWXPay：" + json);
        try {
            JSONObject order = new JSONObject(json);
            PayReq payReq = new PayReq();
            payReq.appId = order.getString("appid");
            payReq.partnerId = order.getString("partnerid");
            payReq.prepayId = order.getString("prepayid");
            payReq.packageValue = order.getString("package");
            payReq.nonceStr = order.getString("noncestr");
            payReq.timeStamp = order.getString("timestamp");
            payReq.sign = order.getString("sign");
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, payReq.appId, true);
            wxApi.registerApp(payReq.appId);
            if (WxPayHelper.isWxSupported(context, wxApi)) {
                wxApi.sendReq(payReq);
            }
        } catch (JSONException e) {
            LogUtils.e("NewWXPay订单错误", e);
        }
    }
}
