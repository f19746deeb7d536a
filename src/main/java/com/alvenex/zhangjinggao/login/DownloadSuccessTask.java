/*
 * Runs on the UI thread once the download ends. It fills the bar to 100 and shows the button, and
 * a tap on the button sends message 4098 with the file uri to the activity's InstallHandler.
 */
package com.alvenex.zhangjinggao.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class DownloadSuccessTask implements Runnable {

    final DownloadCallback callback;
    final String url;

    DownloadSuccessTask(DownloadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    /**
     * The bundle key "uri" and the what value must match what InstallHandler reads.
     */
    private void sendInstallMessage(String uri, View v) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        msg.setData(bundle);
        msg.what = 4098;
        AICommanderLoginActivity.getHandler(this.callback.activity).sendMessage(msg);
    }

    @Override
    public void run() {
        this.callback.progressBar.setProgress(100);
        this.callback.button.setVisibility(View.VISIBLE);
        this.callback.button.setOnClickListener(v -> sendInstallMessage(this.url, v));
    }
}
