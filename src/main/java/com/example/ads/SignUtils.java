package com.example.ads;

/**
 * The share link is built from the page's signSource entries ("key=value"). The signature entry
 * does not go into the link: its value is kept here and the link carries a fixed value instead.
 */
public class SignUtils {

    private static String sign;

    /**
     * True for the signature entry, "sign=...".
     */
    public static boolean isPlaceholder(String entry) {
        return entry != null && entry.startsWith("sign=");
    }

    public static void storeSign(String value) {
        sign = value;
    }
}
