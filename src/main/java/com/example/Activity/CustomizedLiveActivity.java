package com.example.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yingsoft.ksbao.jianzhu.R;

/**
 * 直播页: MainActivity opens it from the page's video.startLiveVideo/getDBPlayerInfo calls with the
 * String extras dbRoomID, dbNickName, dbUid and dbTitle. No live SDK is in the project, so the
 * screen shows the room's title and the viewer's name.
 */
public class CustomizedLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_live);
        ((TextView) findViewById(R.id.live_title)).setText(getIntent().getStringExtra("dbTitle"));
        ((TextView) findViewById(R.id.live_name)).setText(getIntent().getStringExtra("dbNickName"));
    }
}
