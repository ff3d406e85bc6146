package com.example.Activity;

import android.app.Activity;

/**
 * 资讯页: MainActivity opens it from the page's android.information(...) call, with no extras.
 */
public class InformationActivity extends Activity {
}
