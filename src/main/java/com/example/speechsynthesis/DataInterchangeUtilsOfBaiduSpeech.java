package com.example.speechsynthesis;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.example.ads.PrefsUtil;

/**
 * Object the page reaches as "baiDuSpeech". Each call becomes a handler message for the screen:
 * 1044 drives the reading of chapter practice (arg1 0 play with "data", 1 pause (arg2 0) or resume
 * (arg2 1), 2 stop), and 1203 the pocket-notes play button (arg1 1 show it, with arg2 1 when the
 * text is new; 2 read the new text; anything else hide it).
 */
public class DataInterchangeUtilsOfBaiduSpeech {
    private Context context;
    private Handler handler;

    public DataInterchangeUtilsOfBaiduSpeech(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void playChapterSpeech(String data) {
        PrefsUtil.put(context, "YUYINKEY_ARR", 0);
        Message msg = handler.obtainMessage(1044, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void pauseSpeech() {
        handler.obtainMessage(1044, 1, 0).sendToTarget();
    }

    @JavascriptInterface
    public void resumeSpeech() {
        handler.obtainMessage(1044, 1, 1).sendToTarget();
    }

    @JavascriptInterface
    public void stopSpeech() {
        handler.obtainMessage(1044, 2, 0).sendToTarget();
    }

    /**
     * Shows the play button for the given pocket-notes text, stopping what was being read.
     */
    @JavascriptInterface
    public void showSpeechButton(String text) {
        PrefsUtil.put(context, "KouDaiMiJiYuYin", text);
        PrefsUtil.put(context, "YUYINKEY_ARR", 0);
        handler.obtainMessage(1203, 1, 1).sendToTarget();
    }

    /**
     * Shows the play button again, leaving the reading as it is.
     */
    @JavascriptInterface
    public void showSpeechButton() {
        handler.obtainMessage(1203, 1, 0).sendToTarget();
    }

    /**
     * Reads a new pocket-notes text from its start.
     */
    @JavascriptInterface
    public void switchSpeech(String text) {
        PrefsUtil.put(context, "KouDaiMiJiYuYin", text);
        PrefsUtil.put(context, "YUYINKEY_ARR", 0);
        handler.obtainMessage(1203, 2, 0).sendToTarget();
    }

    @JavascriptInterface
    public void hideSpeechButton() {
        handler.obtainMessage(1203, 0, 0).sendToTarget();
    }
}
