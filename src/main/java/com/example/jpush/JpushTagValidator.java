package com.example.jpush;

import java.util.regex.Pattern;

public class JpushTagValidator {

    /** Characters JPush accepts in a tag: letters, digits, '_', Chinese characters and @!#$&*+=.| */
    private static final Pattern TAG_PATTERN = Pattern.compile("^[0-9a-zA-Z_一-龥@!#$&*+=.|]+$");

    public static boolean isValid(String tag) {
        return tag != null && TAG_PATTERN.matcher(tag).matches();
    }
}
