/*
 * Keeps two views in step with connectivity: each broadcast is reduced to online or offline, and
 * the tip and content views are swapped only when that state differs from the last one seen.
 */
package com.example.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.video.network.NetworkTypeHelper;

/**
 * 网络变化广播：断网时显示断网提示，联网时显示"网络已恢复"提示
 */
public class NetBroadCastReceiver extends BroadcastReceiver {

    private View hasnet;
    private View tipsLayout;
    //上次的网络状态：0 断网，1 联网，-1 未知
    private int netState;

    public NetBroadCastReceiver(View hasnet, View tipsLayout, int netState) {
        this.hasnet = hasnet;
        this.tipsLayout = tipsLayout;
        this.netState = netState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Code 1 from NetworkTypeHelper means no connection; WiFi, mobile and 4G all count as
        // online.
        int state = NetworkTypeHelper.getNetworkType(context) == 1 ? 0 : 1;
        // When constructed with -1, the first broadcast always updates the views.
        if (state == netState) {
            return;
        }
        netState = state;
        if (state == 0) {
            tipsLayout.setVisibility(View.VISIBLE);
            hasnet.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.GONE);
            hasnet.setVisibility(View.VISIBLE);
        }
    }
}
