/*
 * Starts MainActivity under Robolectric against StandInServer and checks its two start-up
 * requests. The start statistics must carry the stored device number and fixed app fields on every
 * start. The version check must store a newer version and delete cached pages. Each test gets its
 * own server. Each test also joins the version-check threads before returning, so their work
 * finishes inside that test.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.example.ads.PrefsUtil;
import com.example.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * MainActivity's start-up calls against the servers' stand-in: the start statistics and the
 * version check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    /**
     * Path of the start statistics request; each activity start is expected to add one request
     * here.
     */
    private static final String START_APP = "/api/new/statistics/startApp";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startStatisticsArrive() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until("the start statistics", 10000, () -> server.count(START_APP) == 1);
        Map<String, String> sent = server.received(START_APP).get(0);
        // Nothing in the test stores DEVICE_UUID, so the start must have created it; the
        // statistics must send that same value as deviceNO.
        String device = (String) PrefsUtil.get(app, "DEVICE_UUID", "");
        assertFalse(device.isEmpty());
        assertEquals(device, sent.get("deviceNO"));
        // Fixed app fields sent with every start: code name, agent code 5188 and client type 2.
        assertEquals("ying_jianzhu", sent.get("codeName"));
        assertEquals("5188", sent.get("agentCode"));
        assertEquals("2", sent.get("clientType"));

        // a second start counts again, with the same device number
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until("the second start statistics", 10000, () -> server.count(START_APP) == 2);
        assertEquals(device, server.received(START_APP).get(1).get("deviceNO"));
        // Joins the version-check threads so they do not outlive the test.
        SplashActivityTest.joinThreads("VersionCheckThread");
    }

    @Test
    public void versionCheckStoresNewerVersion() throws Exception {
        // The stored version 20240101 differs from the server's 20250601, which makes the check
        // store the new one and clear the cache.
        PrefsUtil.put(app, "Data", "20240101");
        // A file in the cache directory stands for a cached page; its deletion shows the cache was
        // cleared.
        File cached = new File(app.getCacheDir(), "page.html");
        Files.write(cached.toPath(), "old page".getBytes("UTF-8"));
        server.setVersion("20250601");

        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until("the new version stored", 10000, () -> "20250601".equals(PrefsUtil.get(app, "Data", "")));
        SplashActivityTest.joinThreads("VersionCheckThread");
        // Exactly one /ver.js request per start.
        assertEquals(1, server.count("/ver.js"));
        assertFalse("the cached pages were dropped", cached.exists());
        // The start statistics are still sent on the path where the version changed.
        Await.until("the start statistics", 10000, () -> server.count(START_APP) == 1);
    }
}
