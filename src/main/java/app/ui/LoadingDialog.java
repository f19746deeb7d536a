/*
 * Shows the dialog_face_timeout layout in the dialogCenter style and forwards taps on its two
 * buttons to whatever Callback setCallback last stored.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alvenex.zhangjinggao.R;

/**
 * Prompt of the face screens when no face was found in time: "retry" or "cancel", reported to the
 * Callback.
 */
public class LoadingDialog extends Dialog {

    public interface Callback {
        void onRetry();

        void onCancel();
    }

    /**
     * May be set or replaced at any time, even while the dialog is showing; taps made while it is
     * null do nothing.
     */
    private Callback callback;

    public LoadingDialog(Context context) {
        super(context, R.style.dialogCenter);
        setContentView(R.layout.dialog_face_timeout);
        findViewById(R.id.face_timeout_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog itself, so the callback has to do that.
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        findViewById(R.id.face_timeout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
