/*
 * Opens the email password-recovery page or the email-check page in a WebView. When the page
 * finishes with a "xiyu::" result URL, it stores the returned login data and reports login
 * success. enterActivity passes nextPage as the "nextpage" extra; onCreate reads it in
 * fixOrientation before isTranslucentOrFloating uses it to choose the title and URL. The page is
 * loaded once with an authorization header map, and the user identity and id read afterwards are
 * used only in the success callback.
 */
package com.velnenex.ui.activity.user.password;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.AccountApi;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.share.LoginController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 邮箱找回/重置密码
 */
public class FindPasswordByEmailActivity extends MenstrualBaseActivity {

	private String tag = "FindPasswordByEmailActivity";
	private String url = AccountApi.emptyGet.getUrl();
	/**
	 * A missing extra defaults to 0; only 1 selects the reset page, and any other value selects
	 * the recovery page.
	 */
	private int nextPage;// 判断接下来进入的页面 0：邮箱找回密码 1：邮箱重置密码
	private boolean backPressed = false; // 是否点击过后退按钮
	private int userId;//用户ID
	private int userType;

    public static void enterActivity(Activity activity, int nextPage) {
        Intent intent = new Intent();
        intent.setClass(activity, FindPasswordByEmailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("nextpage", nextPage);
		activity.startActivity(intent);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because isTranslucentOrFloating branches on nextPage.
        fixOrientation();
		isTranslucentOrFloating();
	}
	
	private void fixOrientation() {
		nextPage = getIntent().getIntExtra("nextpage",0);
	}

    @Override
	public int getLayoutId() {
        return R.layout.layout_forget_pswd;
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void isTranslucentOrFloating() {
        if (nextPage == 1) {//根据不同的情况设置title
            titleBar.setTitleRes(R.string.email_check);
        } else {
            titleBar.setTitleRes(R.string.recover_password);
        }

		WebView webView = (WebView) findViewById(R.id.webView);
		WebSettings webViewSetting = webView.getSettings();
		webViewSetting.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		if (Build.VERSION.SDK_INT >= 11) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setBackgroundColor(0);

		webView.setWebViewClient(webViewClient);

		String v = PackageUtil.getVersionName(this);

		HashMap<String, String> header = new HashMap<String, String>();
		Context mContext = getApplicationContext();

		String token = UserController.getInstance().getToken(mContext);
		header.put("Authorization", "XDS " + token);
		header.put("platform", "android");
		header.put("v", v);
		
		LogUtils.debug(tag,"授权头为：***");
		if (nextPage == 1) {
			try {
				url = AccountApi.resetPassword.getUrl();
				String nameEmail = UserConfig.getInstance(mContext).getNameEmail();
				
				url += "?email=" + URLEncoder.encode(nameEmail, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		int userIdentify = AccountManager.getInstance().getUserIdentify(this);
		String commArg = UrlUtil.appendCommonParams(this, url,userIdentify);
		url += commArg;
		// Only API 11 and later send the header map with the request; older versions load the bare
		// URL.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.loadUrl(url, header);
		} else {
			webView.loadUrl(url);
		}
        SkinManager.getInstance().setBackground(findViewById(R.id.root_view_forget_pswd), R.drawable.trans);
		// The callback runs later on the UI thread, after these assignments, and passes both
		// values to notifyLoginSuccess; userId comes from getUserIdentity and userType from
		// getUserId.
		userId = UserController.getInstance().getUserIdentity(mContext);
		userType = UserController.getInstance().getUserId(mContext);
	}

	/**
	 * WebView的默认的拦截请求的设置
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// Logs every resource URL the page fetches, at debug level.
			LogUtils.debug(tag, "onLoadResource url--------->" + url);
		}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isOverrided = true;
            // Result URLs are consumed with mode 0 and true is returned, so the WebView does not
            // load them; all other URLs get the default handling.
            if (url.contains("xiyu::")) {
                PasswordResultHandler.getInstance().handleResult(FindPasswordByEmailActivity.this, url, 0, new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.debug(tag, "保存用户资料");
                        // Uses the base activity's context field, not the anonymous callback.
                        Context context = FindPasswordByEmailActivity.this.context;
                        // The current logged-in state is passed as the first argument of
                        // parseLoginResponse.
                        boolean isNewUser = UserController.getInstance().isLoggedIn(context);
                        int loginErrorCode = LoginController.getInstance().parseLoginResponse(isNewUser, false, context, response);
                        // 200 is the only code treated as success: it notifies login and closes
                        // this screen. Any other code only shows a toast and keeps the page open.
                        if (loginErrorCode == 200) {
                            LoginController.getInstance().notifyLoginSuccess(context, userId, userType);
                            finish();
                        } else {
                            ToastUtils.show(context, "保存用户资料失败");
                        }
                    }

                    @Override
                    public void onError(String errorCode) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                isOverrided = super.shouldOverrideUrlLoading(view, url);
            }
            return isOverrided;
        }
    };

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backPressed = true;
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
