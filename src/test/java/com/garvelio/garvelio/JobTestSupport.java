package com.garvelio.garvelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import server.ContentServer;

/** Runs the jobs against the content-server stand-in on localhost:8080 (the app's app_ip). */
public final class JobTestSupport {

    /**
     * Stays null until a start in this class succeeds; every test class shares the one instance.
     */
    static ContentServer server;

    private JobTestSupport() {
    }

    static synchronized void startServer() throws IOException {
        if (server == null) {
            ContentServer started = new ContentServer(Paths.get("stubs/server"),
                    Files.createTempDirectory("uploads"));
            try {
                started.start(8080);
                server = started;
            } catch (BindException alreadyServing) {
                // another test sandbox of this run started it
            }
        }
    }

    /** The launch job: the splash screen fetches the home data; returns the home screen's intent. */
    static Intent splashToHome(Intent launch) throws Exception {
        final ShadowActivity splash = shadowOf(
                Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    /** Runs the main looper, where the HTTP callbacks land, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second limit makes a condition that never holds fail the test instead of looping
        // forever.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle() runs the main-looper tasks already queued, and the sleep lets background HTTP
            // threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
