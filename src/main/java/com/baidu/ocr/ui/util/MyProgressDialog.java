/*
 * Shows a cancelable progress dialog with a message and a spinning loading image, and can cancel
 * an attached AsyncTask when the user cancels it. Every constructor funnels into the String
 * constructor, which inflates the layout, looks up the text and image views and registers the
 * cancel listener; the others then overwrite the text or attach the task. show starts the loading
 * animation after the dialog appears and dismiss clears it.
 */
package com.baidu.ocr.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

/**
 * 全局的进度对话框
 */
public class MyProgressDialog extends Dialog {
    AsyncTask mAsyncTask = null;
    /**
     * cancel(true) asks the task to interrupt its running thread; with no task attached,
     * cancelling only closes the dialog.
     */
    private final OnCancelListener mCancelListener = new OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if (MyProgressDialog.this.mAsyncTask != null) {
                MyProgressDialog.this.mAsyncTask.cancel(true);
            }
        }
    };
    private TextView mTextView;
    private View mImageView;

    public MyProgressDialog(Context context, String text) {
        super(context, R.style.Theme_Light_CustomDialog);
        this.setCancelable(true);
        this.setContentView(R.layout.common_loading_diloag);
        this.mTextView = this.findViewById(R.id.textview);
        this.mImageView = this.findViewById(R.id.imageview);
        this.mTextView.setText(text);
        this.setOnCancelListener(this.mCancelListener);
    }

    public MyProgressDialog(Context context, int resId) {
        // Passes an empty string so the shared setup runs first, then overwrites the text from the
        // string resource.
        this(context, "");
        this.mTextView.setText(resId);
    }

    public MyProgressDialog(Context context, CharSequence text) {
        this(context, "");
        this.mTextView.setText(text);
    }

    public MyProgressDialog(Context context, AsyncTask asyncTask) {
        this(context, "");
        // Leaves the text empty; only the task is attached for cancellation.
        this.mAsyncTask = asyncTask;
    }

    public MyProgressDialog(Context context, CharSequence text, AsyncTask asyncTask) {
        this(context, text);
        this.mAsyncTask = asyncTask;
    }

    public final void dismiss() {
        super.dismiss();
        this.mImageView.clearAnimation();
    }

    public final void setPressText(CharSequence text) {
        this.mTextView.setText(text);
    }

    public final void show() {
        super.show();
        Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.loading);
        this.mImageView.startAnimation(anim);
    }
}
