/*
 * Reads the external storage volume's size with StatFs, either as formatted text on each call or
 * as byte counts cached by updateStorageInfo for getUsedRatio.
 */
package com.example.video.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * 手机存储空间：文字形式如 "85.30MB"、"1.20GB"（末两位为单位）
 */
public class StorageUtils {

    /**
     * These stay 0 until updateStorageInfo runs, and after that hold the numbers from the latest
     * call.
     */
    private static long totalBytes;
    private static long availableBytes;

    public static String getAvailableSpace(Context context) {
        return format(new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBytes());
    }

    public static String getTotalSpace(Context context) {
        return format(new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getTotalBytes());
    }

    //记录当前的总空间和剩余空间，供 getUsedRatio 使用
    public static void updateStorageInfo(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        totalBytes = statFs.getTotalBytes();
        availableBytes = statFs.getAvailableBytes();
    }

    //已用空间比例 0..1
    public static float getUsedRatio(Context context) {
        // Gives 0 before any update. For example, 64 GB total with 16 GB free gives 0.75.
        return totalBytes <= 0 ? 0 : (float) (totalBytes - availableBytes) / totalBytes;
    }

    private static String format(long bytes) {
        double mb = bytes / 1024d / 1024d;
        // Below 1024 MB the value prints in MB, otherwise in GB. For example, 1,610,612,736 bytes
        // is 1536 MB and prints as 1.50GB. Locale.US keeps the decimal separator a dot.
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
