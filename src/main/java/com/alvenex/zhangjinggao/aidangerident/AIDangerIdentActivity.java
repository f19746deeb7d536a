/*
 * Shows a title bar, a back button and a WebView, set up from a link string that start puts in the
 * intent. onCreate reads the link's title and url query parameters. An empty title falls back to a
 * string resource, and the page is loaded only when a url is given.
 */
package com.alvenex.zhangjinggao.aidangerident;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvenex.zhangjinggao.R;

/**
 * AI danger identification screen, opened by the page link "fz://native/dangeridentification".
 * The link's query parameters come with it: "title" names the screen and "url", when given, is
 * the identification page loaded in it.
 */
public class AIDangerIdentActivity extends AppCompatActivity {
    private static final String EXTRA_LINK = "nativeLink";

    public static void start(Context context, String nativeLink) {
        Intent intent = new Intent(context, AIDangerIdentActivity.class);
        intent.putExtra(EXTRA_LINK, nativeLink);
        // A context that is not an Activity, such as the application, can only start an activity
        // in a new task, so the flag is added there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_danger_ident);
        String link = getIntent().getStringExtra(EXTRA_LINK);
        // A missing extra becomes Uri.EMPTY, and an opaque link such as "mailto:x" is never
        // queried, because getQueryParameter throws on it; both cases leave title and url null.
        Uri uri = link == null ? Uri.EMPTY : Uri.parse(link);
        String title = uri.isHierarchical() ? uri.getQueryParameter("title") : null;
        String url = uri.isHierarchical() ? uri.getQueryParameter("url") : null;

        TextView titleView = findViewById(R.id.ai_danger_title);
        titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.ai_danger_ident_title) : title);
        findViewById(R.id.ai_danger_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.ai_danger_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
