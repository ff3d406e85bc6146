package com.example.ads;

import android.content.Context;
import android.webkit.WebView;

import com.example.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Uploads the cropped avatar through OSS like ImageUploader. On success it posts MessageEvent 1,
 * on which the screen reloads the page and records the custom avatar.
 */
public class AvatarUploader extends ImageUploader {

    public AvatarUploader(Context context, WebView webView) {
        super(context, webView);
    }

    /**
     * Uploads the file at localPath under the object key remotePath (note the order).
     */
    @Override
    public void upload(String remotePath, String localPath) {
        send(localPath, remotePath);
    }

    @Override
    protected void onUploaded(String url) {
        EventBus.getDefault().post(new MessageEvent(1));
    }
}
