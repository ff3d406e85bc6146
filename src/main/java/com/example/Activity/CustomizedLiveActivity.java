package com.example.Activity;

import android.app.Activity;

/**
 * 直播页: MainActivity opens it from the page's video.startLiveVideo/getDBPlayerInfo calls with the
 * String extras dbRoomID, dbNickName, dbUid and dbTitle. No live SDK is in the project, so the
 * screen shows nothing.
 */
public class CustomizedLiveActivity extends Activity {
}
