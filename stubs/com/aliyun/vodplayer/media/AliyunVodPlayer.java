// Stand-in for AliyunVodPlayer of the Aliyun VOD player SDK, which no registry serves.
// The real player is a native decoder and renderer; this one keeps the player's state
// (source, prepared, playing, position on a clock, duration read with MediaMetadataRetriever)
// and fires the listeners on the main thread, but draws nothing on the surface.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.HashMap;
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

    public void enableNativeLog() {
        nativeLog = true;
    }

    public void prepareAsync(AliyunLocalSource localSource) {
        open(localSource.source, localSource.title);
    }

    public void prepareAsync(AliyunPlayAuth playAuth) {
        // A video id is resolved to a stream by the cloud service, which this stand-in has not:
        // the video is prepared with an unknown (0) duration.
        open(null, playAuth.getTitle() != null ? playAuth.getTitle() : playAuth.getVid());
    }

    private void open(final String url, String title) {
        handler.removeCallbacks(completion);
        setState(PlayerState.Idle);
        source = url;
        this.title = title;
        duration = 0;
        position = 0;
        firstFrameShown = false;
        preparing = true;
        final int id = ++prepareId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean missing = url != null && !url.contains("://") && !new File(url).isFile();
                final long length = url == null || missing ? 0 : readDuration(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == prepareId) {
                            prepared(missing, length);
                        }
                    }
                });
            }
        }).start();
    }

    private static long readDuration(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.contains("://") && !url.startsWith("file://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url.replaceFirst("^file://", ""));
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void prepared(boolean missing, long length) {
        preparing = false;
        if (missing) {
            setState(PlayerState.Error);
            if (onErrorListener != null) {
                onErrorListener.onError(ERROR_SOURCE, 0, "file not found: " + source);
            }
            return;
        }
        duration = length;
        setState(PlayerState.Prepared);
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
