/*
 * Tests VideoDownloader's download-then-encrypt flow and AdBlockUtil's host list. The first test
 * serves a 20000-byte file from StandInServer and waits for the download to finish. The second
 * runs a raw ServerSocket that announces 20000 bytes but sends only 5000 before closing, and
 * drives both downloadFile and downloadVideo into that failure. The button passed in is the only
 * signal of the result, so each test polls its text while idling the main looper, where the UI
 * updates land.
 */
package com.example.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.Button;

import com.example.Bean.VideoBean;
import com.example.server.StandInServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

/** The parts nothing in the app calls yet: the encrypting video download and the ad block list. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderTest {

    @Test
    public void downloadsThenKeepsOnlyTheEncryptedCopy() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // All bytes are 7, so any change of content after encryption shows up, while the
            // length can still be compared.
            byte[] video = new byte[20000];
            Arrays.fill(video, (byte) 7);
            server.putFile("/lesson.mp4", video);
            File plain = new File(app.getFilesDir(), "lesson.mp4");
            File encrypted = new File(app.getFilesDir(), "encrypt/lesson.mp4");
            Button button = new Button(app);
            new VideoDownloader(app).downloadFile("http://video.example/lesson.mp4", plain.getPath(), encrypted.getPath(), button);
            // Polls up to 500 × 20 ms, about 10 s, stopping once the button shows the finished
            // text.
            for (int i = 0; i < 500 && !"删除".equals(button.getText().toString()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("删除", button.getText().toString());
            assertTrue(button.isClickable());
            // Only the encrypted copy should remain; the plain download is expected to be removed.
            assertFalse(plain.exists());
            byte[] stored = Files.readAllBytes(encrypted.toPath());
            assertEquals(video.length, stored.length);
            // The encrypted copy must have the same length as the original but different bytes.
            assertFalse(Arrays.equals(video, stored));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadBrokenOffOffersTheDownloadAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port, with a backlog of 5, bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread answers = new Thread(() -> { // a 20000-byte video whose connection drops after 5000 bytes
                // Serves one connection after another until accept throws, which happens when
                // try-with-resources closes the ServerSocket at the end of the test; the thread
                // then returns.
                while (true) {
                    try (Socket c = server.accept()) {
                        // Reads the request once, up to 8192 bytes, without parsing it, before
                        // answering.
                        c.getInputStream().read(new byte[8192]);
                        OutputStream out = c.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: 20000\r\n\r\n".getBytes());
                        // Closing the socket here leaves the client 15000 bytes short of the
                        // announced length.
                        out.write(new byte[5000]);
                    } catch (Exception closed) {
                        return;
                    }
                }
            });
            // Runs as a daemon so a thread blocked in accept cannot keep the JVM alive.
            answers.setDaemon(true);
            answers.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/";
            Button first = new Button(app), second = new Button(app);
            File dir = app.getFilesDir();
            new VideoDownloader(app).downloadFile(url + "lesson1.mp4", dir + "/lesson1.mp4", dir + "/encrypt/lesson1.mp4", first);
            // Gson's fromJson(String) reads leniently, so the single-quoted JSON parses into the
            // VideoBean with ID v2.
            VideoBean video = new Gson().fromJson("{'videoID':'v2','videoUrl':'" + url + "lesson2.mp4','videoSavePath':'" + dir
                    + "/lesson2.mp4','videoEncryptPath':'" + dir + "/encrypt/lesson2.mp4'}", VideoBean.class);
            new VideoDownloader(app).downloadVideo(video, second);
            // Waits up to about 10 s for both buttons to return to the download text.
            for (int i = 0; i < 500 && !("下载".equals(first.getText().toString()) && "下载".equals(second.getText().toString())); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            for (Button button : new Button[]{first, second}) {
                assertEquals("下载", button.getText().toString());
                assertTrue(button.isClickable());
            }
            // The failed video's ID must no longer be in the static map of downloads in progress.
            assertFalse(VideoDownloader.downloadingVideos.containsKey("v2"));
        }
    }

    @Test
    public void blocksTheUrlsOfTheListedAdHosts() {
        Application app = RuntimeEnvironment.getApplication();
        // A URL on a listed ad host is blocked, while the splash ad's own link, the same one Start
        // publishes, is not.
        assertTrue(AdBlockUtil.isAdBlocked(app, "https://ads.examapp.example/banner.png"));
        assertFalse(AdBlockUtil.isAdBlocked(app, "https://www.app.example?ac=5188"));
    }
}
