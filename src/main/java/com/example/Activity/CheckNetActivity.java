package com.example.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.video.network.NetworkTypeHelper;
import com.yingsoft.ksbao.jianzhu.R;

/**
 * 网络检测页: MainActivity opens it from the load-error panel's check button, with no extras.
 * It shows whether the device is online, and on which type of network.
 */
public class CheckNetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = NetworkTypeHelper.getNetworkType(this);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(type == 1 ? getString(R.string.internet_info)
                : getString(R.string.net_connected, getString(type == 3 ? R.string.net_wifi : R.string.net_mobile)));
        setContentView(text);
    }
}
