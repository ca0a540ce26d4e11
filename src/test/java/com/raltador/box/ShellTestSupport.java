/*
 * Polling helpers for tests whose work ends on other threads and posts back to the main looper.
 * Both loops run the looper themselves between 20 ms sleeps and throw an AssertionError once the
 * one-minute deadline has passed.
 */
package com.raltador.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the app's shell: idles the main looper until a listener has fired. */
public final class ShellTestSupport {
    /**
     * Deadline in milliseconds, counted separately from the start of each call.
     */
    private static final long LIMIT = 60000;

    private ShellTestSupport() {
    }

    /**
     * The condition is checked before any idle, so one that already holds returns without running
     * the looper at all.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + LIMIT;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the shell did not answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    /**
     * Waits until the shell has been quiet for half a second, so that the commands a screen sent
     * in a burst (the remounts after su) have all answered before the test types the next one.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + LIMIT;
        long quietSince = System.currentTimeMillis();
        // Any queued work resets the quiet clock, so work found at 300 ms pushes the exit to at
        // least 800 ms.
        while (System.currentTimeMillis() - quietSince < 500) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the shell did not settle in time");
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Turning the interrupt into an AssertionError ends the test instead of letting the
            // loop keep polling.
            throw new AssertionError(e);
        }
    }
}
