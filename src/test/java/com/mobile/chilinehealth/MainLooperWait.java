package com.mobile.chilinehealth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the screens' worker threads do their part, until the condition holds. */
public class MainLooperWait {

    /** Up to twenty seconds, in steps of a tenth. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Up to twenty seconds, running only what is due, and the condition must hold. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** As a device stand-in answers: up to 150 seconds of the looper's time, and the condition must hold. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** How many live threads of that class (its simple name) have that method on their stack: "run" counts them all. */
    public static long threadsIn(String thread, String method) {
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey().getClass().getSimpleName().equals(thread)
                && Arrays.stream(t.getValue()).anyMatch(e -> e.getMethodName().equals(method))).count();
    }
}
