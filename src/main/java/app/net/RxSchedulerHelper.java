package app.net;

import app.util.ProgressUtils;

import android.os.Looper;
import android.util.Log;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.concurrent.Executors;

import o3.h_2;
import o3.k_2;
import o3.l_2;
import o3.n_2;

public abstract class RxSchedulerHelper {

    public static n_2 ioScheduler;

    public static k_2 bindAndSchedule(RxAppCompatActivity activity, boolean showProgress, String loadingText, h_2 observable) {
        // Subscription work runs on the shared pool, and the chain is bound until the activity's
        // DESTROY event.
        h_2 result = observable.C(ioScheduler).G(ioScheduler)
                .q(q3.a_2.a())
                .f(activity.bindUntilEvent(W2.a_2.DESTROY));

        if (showProgress) {
            result = result
                    .f(ProgressUtils.showProgress(activity, loadingText));
        }

        return result;
    }

    public static k_2 applyIoSchedulers(h_2 observable) {
        return observable.C(ioScheduler).G(ioScheduler)
                .q(q3.a_2.a());
    }

    /**
     * Lazily creates the shared 10-thread scheduler without locking. applyIoSchedulers needs
     * ioScheduler to be set first.
     */
    public static l_2 getIoTransformer() {
        if (ioScheduler == null) {
            ioScheduler = H3.a_2.a(Executors.newFixedThreadPool(10));
        }
        return upstream -> applyIoSchedulers(upstream);
    }

    public static l_2 getActivityTransformer(RxAppCompatActivity activity, boolean showProgress, String loadingText) {
        Log.d("sssss", "rxSchedulerHelper: " + (Looper.getMainLooper() == Looper.myLooper()));
        // Without an activity there is no lifecycle binding and no progress display, only the IO
        // schedulers.
        if (activity == null) {
            return getIoTransformer();
        }
        if (ioScheduler == null) {
            ioScheduler = H3.a_2.a(Executors.newFixedThreadPool(10));
        }
        return upstream -> bindAndSchedule(activity, showProgress, loadingText, upstream);
    }
}
