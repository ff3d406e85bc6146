// Stand-in for MP3Recorder of the MP3 recorder library, a device-bound library that no registry
// serves. It records the microphone with android.media.AudioRecord into the file it is given:
// 16-bit mono PCM at 44.1 kHz with a WAV header (no MP3 encoder is rebuilt, so the file holds WAV
// whatever its name).
// setRecordFile sets the file and getRecordFile returns it; start, stop, and stopQuietly (a stop that
// reports no errors); the field isRecording tells whether a recording is running.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class MP3Recorder {
    private static final int RATE = 44100;
    public boolean isRecording;
    private File file;
    private Thread thread;
    private volatile boolean running;
    private volatile IOException failure;

    public void setRecordFile(File file) {
        this.file = file;
    }

    public File getRecordFile() {
        return file;
    }

    /** Starts recording, unless already recording; isRecording tells whether it runs. */
    public void start() {
        if (thread != null) {
            return;
        }
        try {
            if (file == null) {
                file = File.createTempFile("record", ".mp3");
            }
            final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(2 * RATE,
                    AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) { // no microphone or no permission
                record.release();
                isRecording = false;
                return;
            }
            final RandomAccessFile out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[44]); // the header, written when the recording stops
            record.startRecording();
            running = true;
            failure = null;
            thread = new Thread(() -> {
                byte[] buffer = new byte[RATE / 5]; // 100 ms of sound
                try {
                    do {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                        }
                        Thread.sleep(100); // then what the microphone gives meanwhile
                    } while (running);
                    record.stop();
                    writeHeader(out);
                } catch (IOException e) {
                    failure = e;
                } catch (InterruptedException ignored) {
                } finally {
                    record.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }, "mp3 recorder");
            thread.start();
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            isRecording = false;
        }
    }

    /** Stops the running recording, if any, without reporting errors. */
    public void stopQuietly() {
        try {
            stop();
        } catch (IOException ignored) {
        }
    }

    /** Stops the running recording, if any, and closes the file. */
    public void stop() throws IOException {
        Thread recording = thread;
        if (recording == null) {
            return;
        }
        thread = null;
        isRecording = false;
        running = false;
        try {
            recording.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure != null) {
            throw failure;
        }
    }

    private static void writeHeader(RandomAccessFile out) throws IOException {
        int data = (int) out.length() - 44;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(2 * RATE).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        out.seek(0);
        out.write(header.array());
    }
}
