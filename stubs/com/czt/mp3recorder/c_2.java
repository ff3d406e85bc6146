// Stand-in for the MP3 recorder (obfuscated name c_2, the only name the app uses), which no
// registry serves. It records the microphone into the given file with android.media.MediaRecorder;
// MediaRecorder has no MP3 encoder, so the file holds AAC (ADTS) audio whatever its name.
// a(File) sets the file and a() returns it, c() starts, b() drops a recording quietly, g() stops;
// the field a tells whether a recording is running.
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class c_2 {
    public boolean a;
    private File file;
    private MediaRecorder recorder;

    public void a(File file) {
        this.file = file;
    }

    public File a() {
        return file;
    }

    /** Starts recording, unless already recording; a tells whether it runs. */
    public void c() {
        if (recorder != null) {
            return;
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            if (file == null) {
                file = File.createTempFile("record", ".mp3");
            }
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
            a = true;
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            a = false;
        }
    }

    /** Drops the running recording, if any, without reporting errors. */
    public void b() {
        try {
            g();
        } catch (IOException ignored) {
        }
    }

    /** Stops the running recording, if any, and closes the file. */
    public void g() throws IOException {
        if (recorder == null) {
            return;
        }
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        a = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            throw new IOException("recording failed", e);
        } finally {
            mediaRecorder.release();
        }
    }
}
