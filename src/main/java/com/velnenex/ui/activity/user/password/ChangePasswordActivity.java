/*
 * Shows the change-password web page in a WebView and reports the outcome through a
 * ResultCallback. A caller starts it with enterActivity or getIntent, which store the callback in
 * a static field; onCreate then finds the views and builds the authenticated URL before the first
 * load. When the page navigates to a URL containing "xiyu::", the client hands it to
 * PasswordResultHandler with mode 1 and that callback. The loadFailed flag links the error, title
 * and page-finished handlers, so a failed load keeps the retry view instead of the page.
 */
package com.velnenex.ui.activity.user.password;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.AccountApi;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 修改密码WebView页
 */
public class ChangePasswordActivity extends MenstrualBaseActivity {

	private WebView webView;
	private LoadingView loadingView;
	private String tag = "ChangePasswordActivity";
	private String url = AccountApi.changePassword.getUrl();
	private boolean loadFailed;
	/**
	 * Static, so the last enterActivity or getIntent call decides the callback that every instance
	 * uses, and the callback stays referenced after the screen closes.
	 */
	private static ResultCallback loginCallback;

    /**
     * 普通启动
     */
    public static void enterActivity(Activity activity, ResultCallback iLoginCallback) {
        Intent intent=new Intent();
        loginCallback = iLoginCallback;
        intent.setClass(activity,ChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 返回intent
     */
    public static Intent getIntent(Context context, ResultCallback iLoginCallback){
        loginCallback = iLoginCallback;
        Intent intent=new Intent();
        intent.setClass(context,ChangePasswordActivity.class);
        // NEW_TASK lets the returned intent be started from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views and the final URL must exist before registerDilutions loads the
        // page.
        isTranslucentOrFloating();
        registerDilutions();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_forget_pswd;
    }

    @SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void isTranslucentOrFloating() {
        titleBar.setTitle("修改密码");

		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading view after an error retries the same URL.
				registerDilutions();
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webViewSetting = webView.getSettings();
		webViewSetting.setJavaScriptEnabled(true);
		webViewSetting.setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Only successful loads may replace the title bar text.
				if (!loadFailed) {
                    titleBar.setTitle(title);
				}
			}
		});
		if (Build.VERSION.SDK_INT >= 11) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		webView.setBackgroundColor(0);

		webView.setWebViewClient(webViewClient);
		HashMap<String, String> header = new HashMap<String, String>();
		String token = UserController.getInstance().getToken(this);
		header.put("Authorization", "XDS " + token);

		// 添加额外参数
		String updateTime = PackageUtil.getVersionName(this);

		// The url field is appended to in place, so this method must run once per instance; a
		// second run would repeat the query. Single-argument URLEncoder.encode uses the platform
		// default charset, e.g. the token "a b/c" becomes "a+b%2Fc".
		url = url + "?authentication-token=" + URLEncoder.encode(token) + "&platform=android" + "&v=" + updateTime;

		int userIdentify = AccountManager.getInstance().getUserIdentify(this);
		String commArg = UrlUtil.appendCommonParams(this, url, userIdentify);
		url += commArg;
	}

	/**
	 * 加载网页
	 */
	private void registerDilutions() {
		// Reset first, so a retry after an error can show the page again in onPageFinished.
		loadFailed = false;
		loadingView.applyCode(this, 111101);
		webView.loadUrl(url);
	}

	/**
	 * WebView的默认的拦截请求的设置
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isOverrided = true;
			// Result URLs are consumed here and true is returned, so the WebView never tries to
			// load that scheme; all other URLs get the default handling.
			if (url.contains("xiyu::")) {
                PasswordResultHandler.getInstance().handleResult(ChangePasswordActivity.this, url, 1, loginCallback);
			} else {
				isOverrided = super.shouldOverrideUrlLoading(view, url);
			}
			return isOverrided;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Set before onPageFinished runs, this flag keeps that handler from hiding the retry
			// view and revealing the failed page.
			loadFailed = true;
			webView.setVisibility(View.GONE);
			// With no network, the offline state and a toast are shown; otherwise a tappable retry
			// message appears.
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.applyCode(30300001);
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.network_broken));
			} else {
                loadingView.setCode(20200001, "加载失败，请点击重试~");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap icon) {
			super.onPageStarted(view, url, icon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!loadFailed) {
                loadingView.hide();
				webView.setVisibility(View.VISIBLE);
			}

			// Checked even after a successful load, so losing the network at that moment still
			// hides the page.
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.applyCode(30300001);
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.network_broken));
				webView.setVisibility(View.GONE);
			}
		}

	};
}
