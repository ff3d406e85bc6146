// Stand-in for AliyunDownloadManager of the Aliyun VOD player SDK, which no registry serves.
// It keeps the download queue, moves its entries through the states (at most maxNums started,
// the rest waiting) and reports each change to the listeners on the main thread. Preparing asks the
// VOD cloud (GetPlayInfo, here the servers' stand-in) for the video's files with the play auth; a
// refused play auth is replaced once through the refresh callback. A started entry's file is
// fetched into the download folder on a worker thread, with progress, completion and errors
// (107: the transfer failed, 4111: the folder cannot be made, else the cloud's HTTP status).
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliyunDownloadManager {
    private static final int ERROR_TRANSFER = 107, ERROR_FOLDER = 4111;
    private static AliyunDownloadManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newCachedThreadPool();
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

    /**
     * Only downloadDir and maxNums are read from the config here; secretImagePath, which the SDK
     * uses for encrypted downloads, is ignored.
     */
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

    /** Asks the cloud for the video's files; the listeners get onPrepared, or onError. */
    public void prepareDownloadMedia(final AliyunPlayAuth playAuth) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                AliyunDownloadMediaInfo asked = new AliyunDownloadMediaInfo();
                asked.setVid(playAuth.getVid());
                asked.setQuality(playAuth.getQuality() == null ? "" : playAuth.getQuality());
                asked.setTitle(playAuth.getTitle() == null ? playAuth.getVid() : playAuth.getTitle());
                asked.setEncripted(playAuth.getIsEncripted());
                try {
                    JSONArray files = playInfo(asked, playAuth.getPlayAuth());
                    List<AliyunDownloadMediaInfo> prepared = new ArrayList<>();
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                        info.setVid(asked.getVid());
                        info.setQuality(file.optString("Definition", asked.getQuality()));
                        info.setFormat(file.optString("Format", "mp4"));
                        info.setTitle(asked.getTitle());
                        info.setEncripted(asked.isEncripted());
                        info.setSize((int) file.optLong("Size"));
                        info.url = file.getString("PlayURL");
                        info.setSavePath(new File(folder(), info.getVid() + "_" + info.getQuality() + "." + info.getFormat()).getAbsolutePath());
                        info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                        prepared.add(info);
                    }
                    post(prepared, null, 0, null);
                } catch (Failure f) {
                    asked.setStatus(AliyunDownloadMediaInfo.Status.Error);
                    post(null, asked, f.code, f.getMessage());
                } catch (Exception e) {
                    asked.setStatus(AliyunDownloadMediaInfo.Status.Error);
                    post(null, asked, ERROR_TRANSFER, String.valueOf(e));
                }
            }
        });
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        synchronized (medias) {
            if (find(info) == null) {
                medias.add(info);
            }
        }
    }

    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        synchronized (medias) {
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
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        synchronized (medias) {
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
    }

    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        synchronized (medias) {
            AliyunDownloadMediaInfo media = find(info);
            if (media != null) {
                medias.remove(media);
                if (media.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                    media.setStatus(AliyunDownloadMediaInfo.Status.Idle);
                    startWaiting();
                }
            }
        }
    }

    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        synchronized (medias) {
            return new ArrayList<>(medias);
        }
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

    private String folder() {
        return config.downloadDir == null ? defaultDir : config.downloadDir;
    }

    /** The files of the video from GetPlayInfo; a refused play auth is renewed once by the app. */
    private JSONArray playInfo(AliyunDownloadMediaInfo media, String auth) throws Exception {
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://vod.cn-shanghai.aliyuncs.com/?Action=GetPlayInfo&VideoId="
                    + URLEncoder.encode(String.valueOf(media.getVid()), "UTF-8") + "&AuthInfo="
                    + URLEncoder.encode(String.valueOf(auth), "UTF-8")).openConnection();
            try {
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                JSONObject reply = new JSONObject(body.toString("UTF-8"));
                if (code == 200) {
                    return reply.getJSONObject("PlayInfoList").getJSONArray("PlayInfo");
                }
                AliyunPlayAuth fresh = code == 403 && attempt == 0 && refreshCallback != null
                        ? refreshCallback.refreshPlayAuth(media.getVid(), media.getQuality(), media.getFormat(), media.getTitle(), media.isEncripted() == 1)
                        : null;
                if (fresh == null) {
                    throw new Failure(code, reply.optString("Code") + ": " + reply.optString("Message"));
                }
                auth = fresh.getPlayAuth();
            } finally {
                c.disconnect();
            }
        }
    }

    /** Fetches the entry's file into its save path while it stays started. */
    private void fetch(final AliyunDownloadMediaInfo media, final int run) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (media.url == null) { // an entry restored from the app's records: ask again
                        AliyunPlayAuth auth = refreshCallback == null ? null : refreshCallback.refreshPlayAuth(media.getVid(),
                                media.getQuality(), media.getFormat(), media.getTitle(), media.isEncripted() == 1);
                        media.url = playInfo(media, auth == null ? null : auth.getPlayAuth()).getJSONObject(0).getString("PlayURL");
                    }
                    File file = new File(media.getSavePath());
                    if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
                        throw new Failure(ERROR_FOLDER, "cannot make " + file.getParent());
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(media.url).openConnection();
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        long total = c.getContentLengthLong(), done = 0;
                        media.setSize((int) total);
                        byte[] buf = new byte[16384];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            if (media.getStatus() != AliyunDownloadMediaInfo.Status.Start || media.run != run) {
                                return; // stopped or removed
                            }
                            out.write(buf, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != media.getProgress() && percent < 100) {
                                media.setProgress(percent);
                                progress(media, percent);
                            }
                        }
                    } finally {
                        c.disconnect();
                    }
                    synchronized (medias) {
                        if (media.getStatus() != AliyunDownloadMediaInfo.Status.Start || media.run != run) {
                            return;
                        }
                        media.setProgress(100);
                        media.setStatus(AliyunDownloadMediaInfo.Status.Complete);
                        report(media);
                        startWaiting();
                    }
                } catch (Exception e) {
                    synchronized (medias) {
                        if (media.getStatus() != AliyunDownloadMediaInfo.Status.Start || media.run != run) {
                            return;
                        }
                        media.setStatus(AliyunDownloadMediaInfo.Status.Error);
                        post(null, media, e instanceof Failure ? ((Failure) e).code : ERROR_TRANSFER, String.valueOf(e.getMessage()));
                        startWaiting();
                    }
                }
            }
        });
    }

    private void progress(final AliyunDownloadMediaInfo media, final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener listener : new ArrayList<>(listeners)) {
                    listener.onProgress(media, percent);
                }
            }
        });
    }

    /** onPrepared with the list, or onError with the entry. */
    private void post(final List<AliyunDownloadMediaInfo> prepared, final AliyunDownloadMediaInfo failed, final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AliyunDownloadInfoListener listener : new ArrayList<>(listeners)) {
                    if (prepared != null) {
                        listener.onPrepared(prepared);
                    } else {
                        // The request id is always empty in this stub, while the SDK passes on the
                        // id of the failed cloud request.
                        listener.onError(failed, code, message, "");
                    }
                }
            }
        });
    }

    /** The state change to the listeners; a start that still stands when reported begins the fetch. */
    private void report(final AliyunDownloadMediaInfo media) {
        final AliyunDownloadMediaInfo.Status status = media.getStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == AliyunDownloadMediaInfo.Status.Start) {
                    if (media.getStatus() != AliyunDownloadMediaInfo.Status.Start) {
                        return;
                    }
                    fetch(media, ++media.run);
                }
                for (AliyunDownloadInfoListener listener : new ArrayList<>(listeners)) {
                    if (status == AliyunDownloadMediaInfo.Status.Start) {
                        listener.onStart(media);
                    } else if (status == AliyunDownloadMediaInfo.Status.Wait) {
                        listener.onWait(media);
                    } else if (status == AliyunDownloadMediaInfo.Status.Stop) {
                        listener.onStop(media);
                    } else if (status == AliyunDownloadMediaInfo.Status.Complete) {
                        listener.onCompletion(media);
                    }
                }
            }
        });
    }

    private static final class Failure extends IOException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
