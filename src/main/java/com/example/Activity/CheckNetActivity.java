package com.example.Activity;

import android.app.Activity;

/**
 * 网络检测页: MainActivity opens it from the load-error panel's check button, with no extras.
 */
public class CheckNetActivity extends Activity {
}
