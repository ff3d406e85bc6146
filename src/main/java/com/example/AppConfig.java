package com.example;

import android.os.Environment;

/**
 * Storage paths (the root of external storage) and server addresses shared by the screens.
 */
public class AppConfig {

    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String ROOT_DIR = SD_PATH;
    public static final String STORAGE_ROOT = SD_PATH;
    public static final String SAVE_DIR = SD_PATH;
    public static final String GUIDE_DIR = SD_PATH;

    /** Order state query; %s is the order id. */
    public static final String CHECK_PAY_URL = "https://pay.vendor.example:8878/CheckPay.aspx?OrderNo=%s";
}
