package com.torvirio.getjob;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Test helper: one stubs/ API server on a free loopback port for the whole run, named to the app by the
 * "getjob.server" setting, and a wait that runs the main looper until the app's answer has arrived.
 */
public final class TestServer {
    private static ApiServer server;

    public static synchronized String start() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("getjob.server", "http://localhost:" + server.getPort());
        }
        return System.getProperty("getjob.server");
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
