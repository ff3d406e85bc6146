package com.example.htmlinterface;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;

/**
 * Object the page reaches as "newShare". The page's share JSON (shareUrl, shareTitle, shareText,
 * imgUrl) goes to the handler as message 191801, under "shareData".
 */
public class HtmlShareUtils {
    private Context context;
    private Handler handler;

    public HtmlShareUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void share(String shareData) {
        LogUtils.e("newShare：" + shareData);
        Message msg = handler.obtainMessage();
        msg.what = 191801;
        Bundle bundle = new Bundle();
        bundle.putString("shareData", shareData);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
