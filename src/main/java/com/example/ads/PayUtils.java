package com.example.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import com.blankj.utilcode.util.FileUtils;

public class PayUtils {

    /**
     * Removes every WebView cookie, so the page forgets the signed-in account.
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * True when an installed app answers alipays:// links.
     */
    public static boolean isAlipayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Deletes everything in the app's cache folder (the WebView cache included).
     */
    public static void clearCache(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
    }
}
