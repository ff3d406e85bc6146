/*
 * Supports a WeChat payment flow. It checks that the installed WeChat app can pay, builds request
 * strings, fetches a payment sign and checks an order's pay result. requestWxSign and
 * checkPayResult send GET requests through xUtils. They report back only by posting a Message to
 * the caller's Handler, so results arrive asynchronously and the caller reads msg.what (200 for
 * success) and msg.obj. The static helpers need no instance, while getLocalIp needs the Context
 * passed to the constructor and writes the class-wide cachedIp.
 */
package com.example.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WxPayHelper {
    private Context context;

    public WxPayHelper(Context context) {
        this.context = context;
    }


    /**
     * Returns true only when the installed WeChat reports an API level at or above the SDK's pay
     * threshold. A level of 0 is tested first so that case gets the install prompt rather than the
     * upgrade prompt, and every false result shows exactly one toast.
     */
    public static boolean isWxSupported(Context context, IWXAPI wxApi) {
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (wxApi.getWXAppSupportAPI() == 0) {
            ToastUtils.showShort("您还没有安装微信,请安装微信。");
        } else if (!isPaySupported) {
            ToastUtils.showShort("微信版本过低,请您将微信升级至5.0及以上版本。");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Wraps each pair as <name>value</name> inside one <xml> root, in list order: [a=1, b=2] gives
     * <xml><a>1</a><b>2</b></xml>, and an empty list gives <xml></xml>.
     */
    public static String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");


            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");

        return sb.toString();
    }

    public String getLocalIp() {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.isWifiEnabled()) {
            int ip = wifiMgr.getConnectionInfo().getIpAddress();
            String ipStr = intToIp(ip);
            cachedIp = ipStr;
            return ipStr;
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(cachedIp = inetAddress.getHostAddress())) {
                        cachedIp = inetAddress.getHostAddress().toString();
                        return cachedIp;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAdd",
                    ex.toString());
        }
        return null;
    }

    /**
     * WifiInfo gives the address as an int with the first octet in the lowest byte, so bytes are
     * read low to high: 0x0101A8C0 becomes 192.168.1.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Static, so one value is shared by every instance; only getLocalIp writes it.
     */
    private static String cachedIp;

    /**
     * Picks a number in 0..9999 and returns the MD5 digest of its decimal text, so only 10,000
     * distinct values can come out.
     */
    public static String createRandomNonce() {
        Random random = new Random();
        int num = random.nextInt(10000);
        String nonceStr = String.valueOf(num);
        nonceStr = MD5.md5(nonceStr);
        return nonceStr;
    }

    /**
     * Joins pairs as name=value with '&' between them and none after the last: [a=1, b=2] gives
     * "a=1&b=2", and an empty list gives "".
     */
    public String toQueryString(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            if (i == params.size() - 1) {
                // If it's the last one, we don't need to adjuest '&'.
                break;
            }
            sb.append('&');
        }

        return sb.toString();
    }

    /**
     * payType 1111 picks the first endpoint and lowercase JSON keys; any other value picks the
     * second endpoint and capitalised keys. After a successful request the handler always receives
     * one message. After a network error it receives none: the dialog, if showing, is dismissed
     * with a toast.
     */
    public void requestWxSign(final Handler handler, List<NameValuePair> params, final ProgressDialog dialog, final int payType) {
        String url;
        if (payType == 1111) {
            url = "https://slb-activity.vendor.example/api/userpay/getSignResult?" + toQueryString(params) + "&AgentNo=5188";
            LogUtils.e("wx_sign" + url);
        } else {
            url = "https://pay.vendor.example:8878/WxSign.aspx?" + toQueryString(params) + "&AgentNo=5188";
            LogUtils.e("wxparams", toQueryString(params));
        }

        RequestParams requestParams = new RequestParams(url);

        LogUtils.e("url---" + url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String o) {

                parseSignResult(o);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                LogUtils.e("失败", throwable);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    Toast.makeText(context, "获取订单信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            // Sends what=200 with the sign in obj only when status is "1" or "200". A null body,
            // bad JSON, a missing key or any other status still sends the message, with what left
            // at 0 and obj null.
            public void parseSignResult(String s) {
                LogUtils.e("signSuccess" + s);

                Message msg = handler.obtainMessage();

                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String status;
                        String sign;
                        if (payType == 1111) {
                            status = object.getString("status");
                            sign = object.getString("data");
                            LogUtils.e("一元提问：" + status + sign);
                        } else {
                            status = object.getString("Status");
                            sign = object.getString("Data");
                        }
                        if (status != null && (status.equals("1") || status.equals("200"))) {
                            System.err.println("得到sign" + sign);
                            msg.what = 200;
                            msg.obj = sign;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Puts orderId in place of each "%s" in the configured URL and queries it once, since retries
     * are set to 0. The handler gets 200 on success, or -1 with the server's message text. It gets
     * 201 with the error text when the request fails or the reply lacks the expected keys.
     */
    public void checkPayResult(final String orderId,
                               final Handler handler) {

        String requestURL = AppConfig.CHECK_PAY_URL.replace("%s", orderId);
        RequestParams params = new RequestParams(requestURL);
        params.setMaxRetryCount(0);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject o) {
                parseResult(o);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Message msg = Message.obtain();
                msg.what = 201;
                msg.obj = throwable.toString();
                handler.sendMessage(msg);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            public void parseResult(JSONObject resultJson) {
                Message msg = Message.obtain();
                try {
                    String isSuccess = resultJson.getString("success");
                    // Android's JSONObject.getString turns a boolean into its text, so both a JSON
                    // true and the string "true" in any letter case count as success.
                    if (isSuccess.equalsIgnoreCase(("true"))) {
                        msg.what = 200;
                    } else {
                        msg.what = -1;
                        msg.obj = resultJson.getString("message");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg.what = 201;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                }

            }
        });
    }


}
