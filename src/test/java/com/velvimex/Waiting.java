package com.velvimex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test support: waiting for what the screens' worker threads (real threads) hand to the main
 * looper. Each round runs the main looper, then asks the check; 15 s at most.
 */
public final class Waiting {

    private static final long TIMEOUT_MILLIS = 15000;

    private Waiting() {
    }

    /** runs the main looper until check gives a value other than null or false, and gives that value */
    public static <T> T waitFor(String what, Callable<T> check) {
        return waitFor(what, () -> shadowOf(Looper.getMainLooper()).idle(), check);
    }

    public static <T> T waitFor(Callable<T> check) {
        return waitFor("the condition holds", check);
    }

    /** as waitFor, the looper's clock moving on 20 ms each round (for what is posted with a delay) */
    public static <T> T waitWithClock(String what, Callable<T> check) {
        return waitFor(what, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)), check);
    }

    public static <T> T waitWithClock(Callable<T> check) {
        return waitWithClock("the condition holds", check);
    }

    /** as waitFor, with idle running the main looper each round */
    public static <T> T waitFor(String what, Runnable idle, Callable<T> check) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        try {
            while (true) {
                idle.run();
                T value = check.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting until " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** the screen the activity opens next, waiting for its worker threads */
    public static Intent nextStarted(Activity activity) {
        return waitFor("a screen is started", () -> shadowOf(activity).getNextStartedActivity());
    }
}
