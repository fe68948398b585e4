package com.renvenia.onlive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvenia.stubserver.StandInServer;

import java.util.function.BooleanSupplier;

/** Test helper: the stand-in API server, started once per test JVM, and a wait for its answers. */
public final class TestServer {

    private TestServer() {
    }

    public static void start() {
        StandInServer.start();
    }

    /** Runs the main looper (where HTTP callbacks arrive) until done holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("no answer from the stand-in server in 10 s");
    }
}
