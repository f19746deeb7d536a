/*
 * Hosts a web page in the shared web activity and registers itself as the "native" JavaScript
 * object so the page can call back into it. On creation it puts the session token in a cookie for
 * the target URL and then loads that URL, adding a timestamp query when it has none. The page's
 * status-bar requests arrive as a JSON message, are applied on the UI thread, and are answered
 * through the completion handler.
 */
package com.alvenex.zhangjinggao.webview;

import app.session.UserSession;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONObject;

public class PortalWebActivity extends FeiBoWebActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fzWeb.addJavascriptObject(this, "native");
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            // The cookie is set and synced before loadUrl so that the first request already
            // carries the token.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "token=" + UserSession.getInstance().getToken());
            CookieSyncManager.getInstance().sync();
            // A URL with no query gets "?t=" plus the current milliseconds, which makes each load
            // a distinct URL; a URL that already has a query is left unchanged.
            if (!url.contains("?")) {
                url += "?t=" + System.currentTimeMillis();
            }
            loadUrl(url);
        }
    }

    @Override
    @JavascriptInterface
    public void setStatusBarColorAndFontColor(Object msg, CompletionHandler handler) {
        try {
            JSONObject jsonObject = (JSONObject) msg;
            JSONObject args = jsonObject.getJSONObject("args");
            final boolean isDarkFont;
            // A missing key reports the missing parameter, but the call still goes on with a
            // default: dark font true, or a transparent color.
            if (!args.has("isDarkFont")) {
                handlerMissParameter(handler);
                isDarkFont = true;
            } else {
                isDarkFont = args.getBoolean("isDarkFont");
            }
            final String statusBarColor;
            if (!args.has("statusBarColor")) {
                handlerMissParameter(handler);
                statusBarColor = "#00FFFFFF";
            } else {
                statusBarColor = args.getString("statusBarColor");
            }
            // JavaScript interface calls do not arrive on the main thread, so the status-bar
            // change is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImmersionBar.with(PortalWebActivity.this)
                            .statusBarDarkFont(isDarkFont)
                            .statusBarColor(statusBarColor)
                            .init();
                }
            });
            // Success is reported as soon as the change is posted, before the runnable has run.
            handlerSuccessCallBack(handler);
        } catch (Exception e) {
            handlerJsonException(handler, e);
            e.printStackTrace();
        }
    }
}
