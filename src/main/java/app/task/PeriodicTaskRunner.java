package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task again and again on the main thread, every {@code periodSeconds} seconds, from
 * start() until cancel(). cancel() may come from another thread while the task runs or re-posts
 * itself: a cancelled loop runs the task no more and stops re-posting.
 */
public class PeriodicTaskRunner {
    private final long periodMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Runnable loop;

    public PeriodicTaskRunner(long periodSeconds) {
        this.periodMillis = periodSeconds * 1000L;
    }

    public void start(final Runnable task) {
        cancel();
        loop = new Runnable() {
            @Override
            public void run() {
                if (loop != this) {
                    return;
                }
                task.run();
                handler.postDelayed(this, periodMillis);
            }
        };
        handler.postDelayed(loop, periodMillis);
    }

    public void cancel() {
        Runnable cancelled = loop;
        loop = null;
        if (cancelled != null) {
            handler.removeCallbacks(cancelled);
        }
    }
}
