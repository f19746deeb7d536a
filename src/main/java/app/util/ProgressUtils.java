package app.util;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class ProgressUtils {

    /**
     * The dialog is shown through runOnUiThread, so this may be called from any thread.
     */
    public static o3.l_2 showProgress(final Activity activity, String title) {
        Log.d("sssss", "ProgressUtils: " + (Looper.getMainLooper() == Looper.myLooper()));
        // One holder per call; the returned transformer dismisses that same dialog.
        final ProgressDialogHolder progressDialog = new ProgressDialogHolder();
        final Activity refActivity = new WeakReference<>(activity).get();
        refActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.showDialog(refActivity, title);
            }
        });

        return source -> buildProgressChain(refActivity, progressDialog, source);
    }


    public static o3.k_2 buildProgressChain(final Activity activity, final ProgressDialogHolder progressDialog, o3.h_2 observable) {
        return observable.j(disposable -> onProgressStart((r3.b_2) disposable))
                .k(() -> dismissProgress(activity, progressDialog))
                .j(disposable -> onProgressEnd((r3.b_2) disposable));
    }


    public static void onProgressStart(r3.b_2 disposable) {

    }

    public static void onProgressEnd(r3.b_2 disposable) {

    }

    /**
     * Does nothing once the activity is null or finishing, so the dialog is left as is.
     */
    public static void dismissProgress(final Activity activity, final ProgressDialogHolder progressDialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Dismissal is posted to the UI thread, where the dialog was shown.
        activity.runOnUiThread(new DismissProgressTask(progressDialog));

    }

}
