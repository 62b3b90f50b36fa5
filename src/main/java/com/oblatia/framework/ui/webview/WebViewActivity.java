package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.LinganActivity;

/**
 * Hosts a {@link WebViewFragment} for the page described by the intent's extras.
 */
public class WebViewActivity extends LinganActivity {
    public WebViewFragment webViewFragment;

    public static void enterActivity(Context context, WebViewModel model) {
        context.startActivity(getIntent(context, model));
    }

    /** Opens a page from outside the app's own routes. */
    public static void enterActivityOutside(Context context, String url) {
        enterActivity(context, WebViewModel.create().setUrl(url).build());
    }

    public static Intent getIntent(Context context, WebViewModel model) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        model.fillIntent(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment draws its own title bar.
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        setContentView(getLayoutId());
        if (savedInstanceState != null) {
            webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, webViewFragment).commitAllowingStateLoss();
        }
    }

    protected int getLayoutId() {
        return R.layout.layout_webview_activity;
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null && webViewFragment.webView != null && webViewFragment.webView.canGoBack()) {
            webViewFragment.webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
