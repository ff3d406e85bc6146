// Stand-in for AliyunVodPlayer of the Aliyun VOD player SDK, which no registry serves.
// The real player is a native decoder and renderer; this one keeps the player's state (source,
// prepared, playing, position on the clock) and fires the listeners on the main thread, but draws
// nothing on the surface. Preparing reads the duration from the MP4 header (its mvhd box) of a local
// file or of a served URL; a VOD id is first resolved to its play URL by the VOD cloud (GetPlayInfo,
// with the play auth), which here is the servers' stand-in.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private static final String TAG = "AliyunVodPlayer";
    private static final int ERROR_SOURCE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder display;
    private PlayerState state = PlayerState.Idle;
    private String source;
    private String title;
    private boolean autoPlay;
    private boolean preparing;
    private boolean firstFrameShown;
    private boolean nativeLog;
    private float speed = 1.0f;
    private long duration;
    private long position;
    private long startedAt;
    private int prepareId;

    private OnLoadingListener onLoadingListener;
    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnStoppedListener onStoppedListener;
    private OnChangeQualityListener onChangeQualityListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.Started) {
                position = duration;
                setState(PlayerState.Completed);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    /**
     * Empty in this stub, while the SDK's player passes the new surface size on to its native
     * renderer.
     */
    public void surfaceChanged() {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlaySpeed(float speed) {
        boolean playing = state == PlayerState.Started;
        if (playing) {
            position = getCurrentPosition();
        }
        this.speed = speed;
        if (playing) {
            startClock();
        }
    }

    /**
     * In this stub, the flag only makes setState log each state change under TAG, while the SDK
     * turns on its native library's logging.
     */
    public void enableNativeLog() {
        nativeLog = true;
    }

    public void prepareAsync(AliyunLocalSource localSource) {
        open(localSource.source, null, null, localSource.title);
    }

    public void prepareAsync(AliyunPlayAuth playAuth) {
        open(null, playAuth.getVid(), playAuth.getPlayAuth(), playAuth.getTitle() != null ? playAuth.getTitle() : playAuth.getVid());
    }

    private void open(final String url, final String vid, final String auth, String title) {
        handler.removeCallbacks(completion);
        setState(PlayerState.Idle);
        source = url != null ? url : "vid:" + vid;
        this.title = title;
        duration = 0;
        position = 0;
        firstFrameShown = false;
        preparing = true;
        if (onLoadingListener != null) {
            onLoadingListener.onLoadStart();
        }
        final int id = ++prepareId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length;
                String error = null;
                try {
                    length = readDuration(url != null ? url : playUrl(vid, auth));
                } catch (IOException e) {
                    length = 0;
                    error = e.getMessage();
                }
                final long found = length;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == prepareId) {
                            prepared(failure, found);
                        }
                    }
                });
            }
        }).start();
    }

    /** GetPlayInfo of the VOD cloud: the play URL of the video, for its play auth. */
    private static String playUrl(String vid, String auth) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://vod.cn-shanghai.aliyuncs.com/?Action=GetPlayInfo&VideoId="
                + URLEncoder.encode(String.valueOf(vid), "UTF-8") + "&AuthInfo=" + URLEncoder.encode(String.valueOf(auth), "UTF-8")).openConnection();
        try {
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (!reply.has("PlayInfoList")) {
                throw new IOException(reply.optString("Code") + ": " + reply.optString("Message"));
            }
            return reply.getJSONObject("PlayInfoList").getJSONArray("PlayInfo").getJSONObject(0).getString("PlayURL");
        } catch (JSONException e) {
            throw new IOException("GetPlayInfo: " + e.getMessage());
        } finally {
            c.disconnect();
        }
    }

    /** The duration in ms from the MP4's movie header (moov/mvhd), of a file or a served URL. */
    private static long readDuration(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no source");
        }
        InputStream raw;
        HttpURLConnection c = null;
        if (url.contains("://") && !url.startsWith("file://")) {
            c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                c.disconnect();
                throw new IOException("HTTP " + c.getResponseCode() + ": " + url);
            }
            raw = c.getInputStream();
        } else {
            File file = new File(url.replaceFirst("^file://", ""));
            if (!file.isFile()) {
                throw new IOException("file not found: " + url);
            }
            raw = new FileInputStream(file);
        }
        try (DataInputStream in = new DataInputStream(raw)) {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type.equals("moov")) {
                    continue; // its boxes follow
                }
                if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : units * 1000 / timescale;
                }
                if (size < header) {
                    break;
                }
                for (long left = size - header; left > 0; ) {
                    long n = in.skip(left);
                    if (n <= 0) throw new EOFException();
                    left -= n;
                }
            }
        } catch (EOFException e) {
            // no movie header before the end
        } finally {
            if (c != null) c.disconnect();
        }
        throw new IOException("not a playable MP4: " + url);
    }

    private void prepared(String error, long length) {
        preparing = false;
        if (error != null) {
            setState(PlayerState.Error);
            if (onErrorListener != null) {
                onErrorListener.onError(ERROR_SOURCE, 0, error);
            }
            return;
        }
        duration = length;
        setState(PlayerState.Prepared);
        if (onLoadingListener != null) {
            onLoadingListener.onLoadProgress(100);
            onLoadingListener.onLoadEnd();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (autoPlay && state == PlayerState.Prepared) {
            start();
        }
    }

    public void start() {
        if (state != PlayerState.Prepared && state != PlayerState.Paused) {
            return;
        }
        setState(PlayerState.Started);
        startClock();
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (onFirstFrameStartListener != null) {
                onFirstFrameStartListener.onFirstFrameStart();
            }
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            setState(PlayerState.Paused);
        }
    }

    public void stop() {
        boolean active = preparing || state == PlayerState.Prepared || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.Completed;
        prepareId++;
        preparing = false;
        handler.removeCallbacks(completion);
        if (active) {
            position = 0;
            setState(PlayerState.Stopped);
            if (onStoppedListener != null) {
                onStoppedListener.onStopped();
            }
        }
    }

    public void replay() {
        if (state == PlayerState.Idle || state == PlayerState.Released || state == PlayerState.Error) {
            return;
        }
        position = 0;
        setState(PlayerState.Started);
        startClock();
    }

    public void seekTo(int millis) {
        if (state != PlayerState.Prepared && state != PlayerState.Started
                && state != PlayerState.Paused && state != PlayerState.Completed) {
            return;
        }
        position = Math.max(0, duration > 0 ? Math.min(millis, duration) : millis);
        if (state == PlayerState.Started) {
            startClock();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public void release() {
        stop();
        setState(PlayerState.Released);
        display = null;
        onLoadingListener = null;
        onPreparedListener = null;
        onFirstFrameStartListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onStoppedListener = null;
        onChangeQualityListener = null;
    }

    private void startClock() {
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, (long) ((duration - position) / speed));
        }
    }

    private void setState(PlayerState state) {
        if (nativeLog && this.state != state) {
            Log.d(TAG, this.state + " -> " + state + " (" + source + ")");
        }
        this.state = state;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state != PlayerState.Started) {
            return position;
        }
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public int getBufferingPosition() {
        // Everything this stand-in plays counts as already loaded.
        return state == PlayerState.Idle || state == PlayerState.Error ? 0 : (int) duration;
    }

    public AliyunMediaInfo getMediaInfo() {
        return new AliyunMediaInfo(title);
    }

    public Map<String, String> getAllDebugInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("source", String.valueOf(source));
        info.put("state", String.valueOf(state));
        info.put("position", String.valueOf(getCurrentPosition()));
        info.put("duration", String.valueOf(duration));
        info.put("speed", String.valueOf(speed));
        info.put("display", String.valueOf(display != null));
        return info;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        onChangeQualityListener = listener;
    }
}
