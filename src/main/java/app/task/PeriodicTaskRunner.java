package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task again and again on the main thread, every {@code periodSeconds} seconds, from
 * start() until cancel().
 */
public class PeriodicTaskRunner {
    private final long periodMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loop;

    public PeriodicTaskRunner(long periodSeconds) {
        this.periodMillis = periodSeconds * 1000L;
    }

    public void start(final Runnable task) {
        cancel();
        loop = new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, periodMillis);
            }
        };
        handler.postDelayed(loop, periodMillis);
    }

    public void cancel() {
        if (loop != null) {
            handler.removeCallbacks(loop);
            loop = null;
        }
    }
}
