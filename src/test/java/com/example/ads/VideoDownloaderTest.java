package com.example.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.Button;

import com.example.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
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
            byte[] video = new byte[20000];
            Arrays.fill(video, (byte) 7);
            server.putFile("/lesson.mp4", video);
            File plain = new File(app.getFilesDir(), "lesson.mp4");
            File encrypted = new File(app.getFilesDir(), "encrypt/lesson.mp4");
            Button button = new Button(app);
            new VideoDownloader(app).downloadFile("http://video.example/lesson.mp4", plain.getPath(), encrypted.getPath(), button);
            for (int i = 0; i < 500 && !"删除".equals(button.getText().toString()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("删除", button.getText().toString());
            assertTrue(button.isClickable());
            assertFalse(plain.exists());
            byte[] stored = Files.readAllBytes(encrypted.toPath());
            assertEquals(video.length, stored.length);
            assertFalse(Arrays.equals(video, stored));
        } finally {
            server.stop();
        }
    }

    @Test
    public void blocksTheUrlsOfTheListedAdHosts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdBlockUtil.isAdBlocked(app, "https://ads.examapp.example/banner.png"));
        assertFalse(AdBlockUtil.isAdBlocked(app, "https://www.app.example?ac=5188"));
    }
}
