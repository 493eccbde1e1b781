package com.sm.readingassistant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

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

    /** Takes the screen's progress listener off the host's engine, so that a test delivers each callback itself. */
    public static UtteranceProgressListener takeListener(TextToSpeech.OnInitListener screen, TextToSpeech tts) {
        screen.onInit(TextToSpeech.SUCCESS);
        UtteranceProgressListener listener = shadowOf(tts).getUtteranceProgressListener();
        tts.setOnUtteranceProgressListener(null);
        return listener;
    }

    /** Runs an engine callback on a thread of its own, as a real engine does, rethrows what it threw, then idles the main looper. */
    public static void onEngineThread(Runnable callback) throws Throwable {
        Throwable[] error = new Throwable[1];
        Thread engine = new Thread(() -> {
            try {
                callback.run();
            } catch (Throwable e) {
                error[0] = e;
            }
        });
        engine.start();
        engine.join();
        if (error[0] != null) throw error[0];
        shadowOf(Looper.getMainLooper()).idle();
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
