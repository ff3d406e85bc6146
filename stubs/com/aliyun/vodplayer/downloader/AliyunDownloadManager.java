// Stand-in for AliyunDownloadManager of the Aliyun VOD player SDK, which no registry serves.
// It keeps the download queue, moves its entries through the states (at most maxNums started,
// the rest waiting) and reports each change to the listeners on the main thread. A video id is
// resolved to a stream by the cloud service, which this stand-in has not: prepared entries
// describe the asked quality only, and started entries receive no data.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadMediaInfo> medias = new ArrayList<>();
    private final List<AliyunDownloadInfoListener> listeners = new ArrayList<>();
    private final String defaultDir;
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    private AliyunRefreshPlayAuthCallback refreshCallback;

    private AliyunDownloadManager(Context context) {
        defaultDir = context.getFilesDir().getAbsolutePath();
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager(context);
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        refreshCallback = callback;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.remove(listener);
    }

    public void prepareDownloadMedia(AliyunPlayAuth playAuth) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(playAuth.getVid());
        info.setQuality(playAuth.getQuality() == null ? "" : playAuth.getQuality());
        info.setFormat(playAuth.getFormat() == null ? "mp4" : playAuth.getFormat());
        info.setTitle(playAuth.getTitle());
        info.setEncripted(playAuth.getIsEncripted());
        String dir = config.downloadDir == null ? defaultDir : config.downloadDir;
        info.setSavePath(new File(dir, info.getVid() + "_" + info.getQuality() + "." + info.getFormat()).getAbsolutePath());
        info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
        final List<AliyunDownloadMediaInfo> prepared = Collections.singletonList(info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener listener : new ArrayList<>(listeners)) {
                    listener.onPrepared(prepared);
                }
            }
        });
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (find(info) == null) {
            medias.add(info);
        }
    }

    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo media = find(info);
        if (media == null) {
            medias.add(info);
            media = info;
        }
        AliyunDownloadMediaInfo.Status status = media.getStatus();
        if (status == AliyunDownloadMediaInfo.Status.Start || status == AliyunDownloadMediaInfo.Status.Wait
                || status == AliyunDownloadMediaInfo.Status.Complete) {
            return;
        }
        if (config.maxNums > 0 && countStarted() >= config.maxNums) {
            media.setStatus(AliyunDownloadMediaInfo.Status.Wait);
        } else {
            media.setStatus(AliyunDownloadMediaInfo.Status.Start);
        }
        report(media);
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo media = find(info);
        if (media == null) {
            return;
        }
        AliyunDownloadMediaInfo.Status status = media.getStatus();
        if (status == AliyunDownloadMediaInfo.Status.Start || status == AliyunDownloadMediaInfo.Status.Wait) {
            media.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            report(media);
            if (status == AliyunDownloadMediaInfo.Status.Start) {
                startWaiting();
            }
        }
    }

    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo media = find(info);
        if (media != null) {
            medias.remove(media);
            if (media.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                startWaiting();
            }
        }
    }

    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        return new ArrayList<>(medias);
    }

    /** The queued entry for the same object, or for the same vid, quality and format. */
    private AliyunDownloadMediaInfo find(AliyunDownloadMediaInfo info) {
        for (AliyunDownloadMediaInfo media : medias) {
            if (media == info || TextUtils.equals(media.getVid(), info.getVid())
                    && TextUtils.equals(media.getQuality(), info.getQuality())
                    && TextUtils.equals(media.getFormat(), info.getFormat())) {
                return media;
            }
        }
        return null;
    }

    private int countStarted() {
        int count = 0;
        for (AliyunDownloadMediaInfo media : medias) {
            if (media.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                count++;
            }
        }
        return count;
    }

    private void startWaiting() {
        for (AliyunDownloadMediaInfo media : medias) {
            if (media.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                media.setStatus(AliyunDownloadMediaInfo.Status.Start);
                report(media);
                return;
            }
        }
    }

    private void report(final AliyunDownloadMediaInfo media) {
        final AliyunDownloadMediaInfo.Status status = media.getStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener listener : new ArrayList<>(listeners)) {
                    if (status == AliyunDownloadMediaInfo.Status.Start) {
                        listener.onStart(media);
                    } else if (status == AliyunDownloadMediaInfo.Status.Wait) {
                        listener.onWait(media);
                    } else if (status == AliyunDownloadMediaInfo.Status.Stop) {
                        listener.onStop(media);
                    }
                }
            }
        });
    }
}
