/*
 * Copies one progress value into the dialog's bar on the UI thread.
 */
package com.alvenex.zhangjinggao.login;

class ProgressTask implements Runnable {

    final DownloadCallback callback;
    final int progress;

    ProgressTask(DownloadCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.callback.progressBar.setProgress(this.progress);
    }
}
