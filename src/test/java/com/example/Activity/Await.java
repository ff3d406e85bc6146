package com.example.Activity;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Waits in real time for work done on other threads (the stand-in server, xUtils' pool, the splash
 * ad's timer, the version check), running what they post to the main looper meanwhile. The main
 * looper's clock does not move. Real time is read through Date: Robolectric answers
 * System.currentTimeMillis() in the app's and the tests' classes with its paused clock.
 */
final class Await {
    private Await() {
    }

    /** The wall clock in milliseconds. */
    static long now() {
        return new java.util.Date().getTime();
    }

    /** Runs a page call on a thread of its own without a looper, as the WebView's bridge thread is. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }

    static void until(String what, long timeoutMillis, BooleanSupplier done) {
        long end = now() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (now() > end) fail("waited " + timeoutMillis + " ms for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
