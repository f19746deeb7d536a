/*
 * Supplies RxJava transformers that subscribe on a shared ten-thread pool and deliver results on
 * the Android main thread, optionally tied to an activity's lifecycle and a progress indicator.
 * The two getters create the pool on first use. bindAndSchedule and applyIoSchedulers read the
 * pool directly, so a getter must have run first, because RxJava rejects a null scheduler.
 */
package app.net;

import app.util.ProgressUtils;

import android.os.Looper;
import android.util.Log;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class RxSchedulerHelper {

    public static Scheduler ioScheduler;

    public static ObservableSource bindAndSchedule(RxAppCompatActivity activity, boolean showProgress, String loadingText, Observable observable) {
        // bindUntilEvent disposes the chain when the activity is destroyed. The progress
        // transformer is composed after it, so it wraps the whole chain.
        Observable result = observable.subscribeOn(ioScheduler).unsubscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY));

        if (showProgress) {
            result = result
                    .compose(ProgressUtils.showProgress(activity, loadingText));
        }

        return result;
    }

    public static ObservableSource applyIoSchedulers(Observable observable) {
        return observable.subscribeOn(ioScheduler).unsubscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static ObservableTransformer getIoTransformer() {
        if (ioScheduler == null) {
            ioScheduler = Schedulers.from(Executors.newFixedThreadPool(10));
        }
        return upstream -> applyIoSchedulers(upstream);
    }

    public static ObservableTransformer getActivityTransformer(RxAppCompatActivity activity, boolean showProgress, String loadingText) {
        // Logs whether the transformer is being requested on the main thread.
        Log.d("sssss", "rxSchedulerHelper: " + (Looper.getMainLooper() == Looper.myLooper()));
        // With no activity there is no lifecycle to bind, so showProgress and loadingText are
        // ignored.
        if (activity == null) {
            return getIoTransformer();
        }
        if (ioScheduler == null) {
            ioScheduler = Schedulers.from(Executors.newFixedThreadPool(10));
        }
        return upstream -> bindAndSchedule(activity, showProgress, loadingText, upstream);
    }
}
