/*
 * Shows a two-button menu. One button opens the system Settings screen. The other reads the stored
 * "VIDEO_USER_VIP" preference, converts it with OfflineInfoCanstance.selectData, and opens
 * OfflineVideoManagerActivity with the result as the "gnd" extra.
 */
package com.example.aliyunplayer.offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.Bean.OfflineInfoCanstance;
import com.example.ads.PrefsUtil;
import com.yingsoft.ksbao.jianzhu.R;

public class NextMenuActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView shezhi, guankan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_menu);
        initViews();
    }

    private void initViews() {
        shezhi = findViewById(R.id.shezhi);
        guankan = findViewById(R.id.guankan);

        shezhi.setOnClickListener(this);
        guankan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shezhi:
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);

                break;

            case R.id.guankan:

                // An empty string is passed as the default for when no VIP value has been stored.
                String vipSign = (String) PrefsUtil.get(this, "VIDEO_USER_VIP", "");
                Intent intent1 = new Intent(this, OfflineVideoManagerActivity.class);
                // The "gnd" key must match the key OfflineVideoManagerActivity reads in onCreate,
                // or that screen receives no value.
                intent1.putExtra("gnd", OfflineInfoCanstance.selectData(vipSign));
                startActivity(intent1);
                break;
        }
    }
}
