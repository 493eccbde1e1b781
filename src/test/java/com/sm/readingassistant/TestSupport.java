package com.sm.readingassistant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sm.backend.BackendServer;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.datalayers.retrofit.RetrofitProvider;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared test set-up: a fresh saved-texts database, the backend on a free port, waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** AppDatabase keeps one instance per process; each Robolectric test has a new data folder. */
    public static void resetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Butterknife re-enables clicks through a main-looper post, which the host drops when an
     * earlier test ended right after a click.
     */
    public static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Starts stubs/server on a free port of this machine and points the app's base URL setting at it. */
    public static HttpServer startBackend() throws Exception {
        HttpServer server = BackendServer.start(0);
        RetrofitProvider.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        BackendServer.selections.clear();
        return server;
    }

    /** Runs the main looper until the condition holds, for answers that arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
