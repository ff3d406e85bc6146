package com.example.Activity;

import android.app.Activity;

/**
 * 产品页: MainActivity opens it from the page's android.product(...) call, with no extras.
 */
public class ProductActivity extends Activity {
}
