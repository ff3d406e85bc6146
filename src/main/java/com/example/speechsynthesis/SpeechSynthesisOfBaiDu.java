package com.example.speechsynthesis;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.blankj.utilcode.util.LogUtils;
import com.example.ads.PrefsUtil;
import com.example.speechsynthesis.listener.UiMessageListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Locale;

/**
 * Reads texts aloud with the device's speech engine (TextToSpeech). One instance serves the app:
 * the constructor starts the engine (shutting down an earlier one), and a text asked for before
 * the engine is ready is read once it is. A text is being read from its first part until the end
 * of its last part or stop(); pause and resume act only then.
 */
public class SpeechSynthesisOfBaiDu implements TextToSpeech.OnInitListener {

    private static SpeechSynthesisOfBaiDu instance;

    private TextToSpeech tts;
    private boolean ready;
    /** The part being read and its utterance id, kept so that resume can read it again. */
    private String currentText;
    private String currentId;
    private boolean paused;

    public SpeechSynthesisOfBaiDu(Context context) {
        if (instance != null) {
            instance.tts.shutdown();
        }
        tts = new TextToSpeech(context.getApplicationContext(), this);
        tts.setOnUtteranceProgressListener(new UiMessageListener() {
            // Only the part being read is reported: an utterance stopped (pause, stop) has no end.
            @Override
            public void onStart(String utteranceId) {
                if (isReading(utteranceId)) {
                    super.onStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (isReading(utteranceId)) {
                    if (utteranceId.endsWith(",end")) {
                        currentText = null;
                    }
                    super.onDone(utteranceId);
                }
            }
        });
        instance = this;
    }

    public static synchronized SpeechSynthesisOfBaiDu getInstance(Context context) {
        if (instance == null) {
            new SpeechSynthesisOfBaiDu(context);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        LogUtils.e("语音合成初始化：" + status);
        if (ready) {
            tts.setLanguage(Locale.CHINA);
            if (currentText != null && !paused) {
                tts.speak(currentText, TextToSpeech.QUEUE_FLUSH, null, currentId);
            }
        }
    }

    /**
     * Reads the next part of a text. The text is a JSON array of parts, or else a single part; the
     * pref YUYINKEY_ARR holds the index of the part to read and moves on by one with each call.
     * The utterance id is the index followed by ",continue" while parts are left and by ",end" for
     * the last one, with "章节" in front in mode 1 (chapter practice; mode 0 is pocket notes).
     */
    public static void playSpeech(String text, Context context, int mode) {
        String[] parts = splitParts(text);
        int index = (Integer) PrefsUtil.get(context, "YUYINKEY_ARR", 0);
        if (index < 0 || index >= parts.length) {
            index = 0;
        }
        PrefsUtil.put(context, "YUYINKEY_ARR", index + 1);
        String id = (mode == 1 ? "章节" : "") + index + (index + 1 < parts.length ? ",continue" : ",end");
        getInstance(context).speak(parts[index], id);
    }

    private static String[] splitParts(String text) {
        if (text.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                if (array.length() > 0) {
                    String[] parts = new String[array.length()];
                    for (int i = 0; i < parts.length; i++) {
                        parts[i] = array.optString(i);
                    }
                    return parts;
                }
            } catch (JSONException e) {
                LogUtils.e("语音合成：按单段朗读", e);
            }
        }
        return new String[]{text};
    }

    private synchronized boolean isReading(String utteranceId) {
        return currentText != null && !paused && utteranceId.equals(currentId);
    }

    private synchronized void speak(String text, String id) {
        currentText = text;
        currentId = id;
        paused = false;
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id);
        }
    }

    public synchronized void stop() {
        currentText = null;
        paused = false;
        tts.stop();
    }

    /** The engine cannot pause: it stops and resume reads the current part again. */
    public synchronized void pause() {
        if (currentText != null && !paused) {
            paused = true;
            tts.stop();
        }
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            if (ready) {
                tts.speak(currentText, TextToSpeech.QUEUE_FLUSH, null, currentId);
            }
        }
    }

    public void release() {
        tts.shutdown();
        instance = null;
    }
}
