// Stand-in for ShareAction of the Umeng share SDK, which no registry serves. The board is a plain
// dialog listing the targets; sharing hands the link to the system share sheet (ACTION_SEND),
// whose outcome UMShareAPI.onActivityResult reports to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    public void open(final ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pick(displayList[which]);
                    }
                });
        builder.setTitle(config.getTitleText());
        if (config.isCancelVisible()) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        if (config.getDismissListener() != null) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    config.getDismissListener().onDismiss();
                }
            });
        }
        builder.show();
    }

    private void pick(SHARE_MEDIA picked) {
        if (boardListener != null) {
            boardListener.onclick(new SnsPlatform(picked.name().toLowerCase()), picked);
        } else {
            platform = picked;
            share();
        }
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (media != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            String text = media.getDescription() == null ? media.getUrl() : media.getDescription() + " " + media.getUrl();
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        UMShareAPI api = UMShareAPI.get(activity);
        try {
            api.expect(platform, callback);
            activity.startActivityForResult(Intent.createChooser(send, null), UMShareAPI.REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            api.expect(platform, null);
            if (callback != null) {
                callback.onError(platform, e);
            }
        }
    }
}
