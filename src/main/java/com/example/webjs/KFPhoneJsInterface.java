package com.example.webjs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Object the page reaches as "KFPhone": calling customer service.
 */
public class KFPhoneJsInterface {
    private Context context;

    public KFPhoneJsInterface(Context context) {
        this.context = context;
    }

    /**
     * Opens the dialer with the number filled in; the user still places the call.
     */
    @JavascriptInterface
    public void Phone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }
}
