package com.example.speechsynthesis.listener;

import android.speech.tts.UtteranceProgressListener;

import com.blankj.utilcode.util.LogUtils;

/**
 * Passes the speech engine's start and finish of each utterance on to the screen's listener, with
 * the utterance id (see SpeechSynthesisOfBaiDu.playSpeech). The callbacks come on the engine's
 * thread.
 */
public class UiMessageListener extends UtteranceProgressListener {

    public interface CheckoutSpeechListener {
        void checkoutFinsh(String utteranceId);

        void checkoutStart(String utteranceId);
    }

    private static CheckoutSpeechListener checkoutSpeechListener;

    public static void setCheckoutSpeechListener(CheckoutSpeechListener listener) {
        checkoutSpeechListener = listener;
    }

    @Override
    public void onStart(String utteranceId) {
        if (checkoutSpeechListener != null) {
            checkoutSpeechListener.checkoutStart(utteranceId);
        }
    }

    @Override
    public void onDone(String utteranceId) {
        if (checkoutSpeechListener != null) {
            checkoutSpeechListener.checkoutFinsh(utteranceId);
        }
    }

    @Override
    public void onError(String utteranceId) {
        LogUtils.e("语音合成出错：" + utteranceId);
    }
}
