/*
 * Wraps an Observable so that a loading dialog goes along with it. showProgress posts the dialog
 * to the UI thread as soon as the transformer is created, not when the stream is subscribed. The
 * returned transformer adds doFinally, which posts a DismissProgressTask to the UI thread when the
 * stream completes, errors or is disposed.
 */
package app.util;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;

public abstract class ProgressUtils {

    public static ObservableTransformer showProgress(final Activity activity, String title) {
        Log.d("sssss", "ProgressUtils: " + (Looper.getMainLooper() == Looper.myLooper()));
        final ProgressDialogHolder progressDialog = new ProgressDialogHolder();
        // get() is called right away, so refActivity holds the activity strongly for this method
        // and for the lambdas that capture it.
        final Activity refActivity = new WeakReference<>(activity).get();
        refActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.showDialog(refActivity, title);
            }
        });

        return source -> buildProgressChain(refActivity, progressDialog, source);
    }


    /**
     * Both doOnSubscribe hooks call empty methods; only doFinally has an effect on the dialog.
     */
    public static ObservableSource buildProgressChain(final Activity activity, final ProgressDialogHolder progressDialog, Observable observable) {
        return observable.doOnSubscribe(disposable -> onProgressStart((Disposable) disposable))
                .doFinally(() -> dismissProgress(activity, progressDialog))
                .doOnSubscribe(disposable -> onProgressEnd((Disposable) disposable));
    }


    public static void onProgressStart(Disposable disposable) {

    }

    public static void onProgressEnd(Disposable disposable) {

    }

    public static void dismissProgress(final Activity activity, final ProgressDialogHolder progressDialog) {
        // When the activity is null or finishing, nothing is posted and the dialog is left as it
        // is.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new DismissProgressTask(progressDialog));

    }

}
