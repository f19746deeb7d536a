/*
 * Shows the shared web activity's title bar on creation and reads the title and status-bar font
 * flags from the launching intent, which default to showing the title and not using a dark font.
 */
package com.alvenex.zhangjinggao.webview;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;

public class StandardTitleWebActivity extends FeiBoWebActivity {


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.layTitlebar.setVisibility(View.VISIBLE);
        if(getIntent() != null) {
            boolean showTitle = getIntent().getBooleanExtra("showTitle", true);
            boolean statusBarDarkFont = getIntent().getBooleanExtra("statusBarDarkFont", false);
        }
    }
}
