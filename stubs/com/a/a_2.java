// Stand-in for the audio player the app uses under the obfuscated name com.a.a_2, which no
// registry serves: one shared player that plays a file with android.media.MediaPlayer.
// a() is the shared player, a(path) plays, f() tells whether it plays, c() stops.
package com.a;

import android.media.MediaPlayer;

import java.io.IOException;

public class a_2 {
    private static a_2 instance;
    private MediaPlayer player;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(String path) {
        c();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (player == mediaPlayer) {
                    c();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            c();
        }
    }

    public boolean f() {
        return player != null && player.isPlaying();
    }

    public void c() {
        if (player == null) {
            return;
        }
        MediaPlayer mediaPlayer = player;
        player = null;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        mediaPlayer.release();
    }
}
