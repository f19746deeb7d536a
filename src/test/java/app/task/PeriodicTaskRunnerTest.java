/*
 * Checks that PeriodicTaskRunner stops repeating when cancel is called from another thread while a
 * run is in progress.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTaskRunnerTest {

    /** The recording's stop cancels from its worker thread while the refresh may be running. */
    @Test
    public void cancelFromAnotherThreadDuringARunStopsTheLoop() {
        // The value 2 is passed to the runner's constructor and drives how often the task repeats.
        PeriodicTaskRunner runner = new PeriodicTaskRunner(2);
        AtomicInteger runs = new AtomicInteger();
        runner.start(() -> {
            if (runs.incrementAndGet() == 2) {
                // Cancel runs on a separate thread, and join waits for it, so the cancel has
                // finished before the second run returns.
                Thread stop = new Thread(runner::cancel);
                stop.start();
                try {
                    stop.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Advances the main looper far enough for further runs to have fallen due; a count of
        // exactly 2 shows that none ran after the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, runs.get());
    }
}
