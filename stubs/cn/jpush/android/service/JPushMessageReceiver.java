// Stand-in for JPushMessageReceiver of the JPush SDK, which no registry serves: the app's receiver
// (declared in its manifest for cn.jpush.android.intent.RECEIVE_MESSAGE) gets the answers to its
// tag operations. JPushInterface calls it directly.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
