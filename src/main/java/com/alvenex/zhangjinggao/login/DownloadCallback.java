/*
 * Relays download events to the UI thread. Each callback wraps its data in a FailureTask,
 * DownloadSuccessTask or ProgressTask and posts it with runOnUiThread, so the views may be touched
 * from whatever thread the download uses.
 */
package com.alvenex.zhangjinggao.login;

import app.net.DownloadListener2;

import app.util.CustomProgressDialog;

import android.widget.Button;

import com.alvenex.zhangjinggao.util.NumberProgressBar;

public class DownloadCallback implements DownloadListener2 {

    /**
     * These four fields are shared with the task classes, which read them directly.
     */
    final AICommanderLoginActivity activity;
    final NumberProgressBar progressBar;
    final Button button;
    final CustomProgressDialog dialog;

    public DownloadCallback(AICommanderLoginActivity activity, NumberProgressBar progressBar, Button button, CustomProgressDialog dialog) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onDownloadFailed(String e) {
        this.activity.runOnUiThread(new FailureTask(this, e));
    }

    @Override
    public void onDownloadSuccess(String uri) {
        this.activity.runOnUiThread(new DownloadSuccessTask(this, uri));

    }

    @Override
    public void onDownloading(int progress) {
        this.activity.runOnUiThread(new ProgressTask(this, progress));
    }
}
