/*
 * Loads a page in the shared web activity with itself registered as the "native" JavaScript
 * object. The intent's URL is kept unchanged in a field, while the copy that is loaded gets a
 * timestamp query added when it has none.
 */
package com.alvenex.zhangjinggao.webview;

import app.util.DensityUtils;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

public class WechatAppletTitleWebActivity extends FeiBoWebActivity {


    private Dialog dialog;
    private String originUrl;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fzWeb.addJavascriptObject(this, "native");
        if (getIntent() != null) {
            // The platform status-bar height is looked up by resource name, and an identifier of 0
            // means it was not found, so its size is only read when the identifier is positive.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                DensityUtils.pxToDp(this, getResources().getDimensionPixelSize(resourceId));
            }
            boolean statusBarDarkFont = getIntent().getBooleanExtra("statusBarDarkFont", false);

            // Status bar color as #RRGGBB, alpha dropped
            String hex = String.format("#%06X", getWindow().getStatusBarColor() & 0xffffff);
            originUrl = getIntent().getStringExtra("url");
            String url = originUrl;
            if (!url.contains("?")) {
                url += "?t=" + System.currentTimeMillis();
            }
            loadUrl(url);
        }
    }


}
