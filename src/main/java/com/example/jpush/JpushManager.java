package com.example.jpush;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Sends tag operations to JPush. Each operation carries a sequence number, which JPush gives back
 * with its answer, which comes to TagResultReceiver.
 */
public class JpushManager {

    public static final int ACTION_SET = 2;

    public static int sequence = 1;

    private static JpushManager instance;

    public static class JpushTagMessage {
        public int action;
        public Set<String> tags;
    }

    public static synchronized JpushManager getInstance() {
        if (instance == null) {
            instance = new JpushManager();
        }
        return instance;
    }

    /**
     * ACTION_SET replaces the device's tags with the message's tags.
     */
    public void sendTagMessage(Context context, int sequence, JpushTagMessage message) {
        switch (message.action) {
            case ACTION_SET:
                JPushInterface.setTags(context, sequence, message.tags);
                break;
            default:
                LogUtils.e("JpushManager: unsupported action " + message.action);
                break;
        }
    }

    /** JPush's answer to a tag operation (declared in the manifest). */
    public static class TagResultReceiver extends JPushMessageReceiver {
        @Override
        public void onTagOperatorResult(Context context, JPushMessage message) {
            if (message.getErrorCode() == 0) {
                LogUtils.e("JpushManager: tags set " + message.getTags() + " (sequence " + message.getSequence() + ")");
            } else {
                LogUtils.e("JpushManager: tags refused, error " + message.getErrorCode() + " (sequence " + message.getSequence() + ")");
            }
        }
    }
}
