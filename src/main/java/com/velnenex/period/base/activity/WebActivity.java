/*
 * Shows one web page under the shared title bar. entryActivity puts the title and url in the
 * intent and starts the screen from the application context. onCreate looks up the WebView after
 * super.onCreate, which must already have set the layout from getLayoutId. It then sets the title
 * and loads the url.
 */
package com.velnenex.period.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatia.framework.context.AppContext;
import com.velnenex.period.base.R;

/**
 * Shows one web page (agreements, help pages; file:///android_asset/ urls too) under the shared
 * title bar.
 */
public class WebActivity extends MenstrualBaseActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    protected WebView webView;

    public static void entryActivity(String title, String url) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // AppContext supplies a non-activity context, which needs NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.webView);
        // With a WebViewClient set, links open inside this WebView rather than in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title leaves the bar's default text.
        if (titleBar != null && title != null) {
            titleBar.setTitle(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
