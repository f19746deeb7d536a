/*
 * Web screen with nothing of its own: creation passes straight to FeiBoWebActivity.
 */
package com.alvenex.zhangjinggao.view;

import android.os.Bundle;

import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

public class WeiXinAppletStyleWebActivity extends FeiBoWebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
