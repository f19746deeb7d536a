/*
 * A cancelable loading dialog that shows a message and animates its progress view while visible.
 * Cancelling it also cancels any AsyncTask attached through the task field.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

public class LoadingDialog extends Dialog {

    public TextView messageView;
    public View progressView;
    /**
     * Callers assign the running task here; while it is null, cancelling only closes the dialog.
     */
    public AsyncTask task = null;

    public final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Passing true asks for the running task to be interrupted.
            if (task != null) task.cancel(true);
        }
    };

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Loading);
        setCancelable(true);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.dialog_message);
        progressView = findViewById(R.id.dialog_progress);
        setMessage(message);
        setOnCancelListener(cancelListener);
    }

    public final void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // The animation started in show() is cleared, so each show starts a fresh fade-in.
        progressView.clearAnimation();
    }

    @Override
    public final void show() {
        super.show();
        // The animation is loaded on every show, so each time the dialog reopens it fades in
        // again.
        Animation op = AnimationUtils.loadAnimation(getContext(), R.anim.bg_alpha_in);
        progressView.startAnimation(op);
    }
}
