package com.example.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.example.AppConfig;
import com.zhy.m.permission.MPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the activities. Permission requests go through MPermissions, which answers
 * with the caller's @PermissionGrant / @PermissionDenied method of the same request code.
 */
public class ActivityHelper {

    /**
     * The remote version file changed: drop the cached web content so pages load anew.
     */
    public static void onDataChanged(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
    }

    /**
     * Asks for storage access before the batch download; the grant arrives as @PermissionGrant(code).
     */
    public static void launchDownloadPage(Activity activity, int code) {
        requestVideo(activity, code);
    }

    /**
     * Storage and camera, for picking or taking a picture (avatar code 1, chat picture code 2).
     */
    public static void pickImage(Activity activity, int code) {
        MPermissions.requestPermissions(activity, code, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    public static void requestPhotoPermission(Activity activity, int code) {
        pickImage(activity, code);
    }

    /**
     * Microphone and storage, for recording an answer.
     */
    public static void requestRecordPermission(Activity activity, int code) {
        MPermissions.requestPermissions(activity, code, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Storage, for playing or downloading a video.
     */
    public static void requestVideo(Activity activity, int code) {
        MPermissions.requestPermissions(activity, code, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void startVideo(Activity activity, int code) {
        requestVideo(activity, code);
    }

    /**
     * Storage, for the video downloader.
     */
    public static void requestPermissions(Activity activity, int code) {
        requestVideo(activity, code);
    }

    /**
     * Storage and phone state, for sharing.
     */
    public static void requestPermission(Activity activity, int code) {
        MPermissions.requestPermissions(activity, code, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Speech synthesis runs on the device's engine, which needs no permission, so the grant
     * method is called at once.
     */
    public static void checkPermissions(Activity activity, int code) {
        MPermissions.requestPermissions(activity, code);
    }

    /**
     * Paths of the .mp4 files in the video download folder; empty when there are none or the
     * folder cannot be read.
     */
    public static List<String> getLocalVideoList(Context context) {
        List<String> videos = new ArrayList<>();
        List<File> files = FileUtils.listFilesInDir(AppConfig.ROOT_DIR + "/ying_jianzhu/yingBase/save/");
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                }
            }
        }
        return videos;
    }

    /**
     * Removes every WebView cookie.
     */
    public static void clearCookies(Context context) {
        PayUtils.clearCookies(context);
    }

    /**
     * Deletes the app's cached downloads: everything in its internal and external cache folders.
     */
    public static void clearDownloads(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            FileUtils.deleteAllInDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes the files in dir (and its folders) last changed before time, in milliseconds.
     */
    public static void clearCache(File dir, long time) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearCache(file, time);
            } else if (file.lastModified() < time) {
                file.delete();
            }
        }
    }

    /**
     * The remote version file changed; same job as onDataChanged.
     */
    public static void handleVersionUpdate(Activity activity) {
        onDataChanged(activity);
    }
}
