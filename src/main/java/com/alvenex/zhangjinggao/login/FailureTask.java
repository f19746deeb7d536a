/*
 * Shows the failure reason after a fixed hint and closes the progress dialog so the screen is
 * usable again.
 */
package com.alvenex.zhangjinggao.login;

import app.util.ToastUtils;

class FailureTask implements Runnable {

    final DownloadCallback callback;

    final String message;

    FailureTask(DownloadCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.showToast("下载失败,请检查网络然后关闭app重新打开。" + this.message);
        this.callback.dialog.dismiss();
    }
}
