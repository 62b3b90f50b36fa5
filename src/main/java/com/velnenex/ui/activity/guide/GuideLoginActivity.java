/*
 * Offers one-tap sign-in with an account found in saved traveler data, plus links to the full
 * login screen or to the identity route. onCreate binds views, then fixOrientation picks the
 * traveler record and fills the account and message text, or finishes at once when no record
 * exists. The confirm button runs TravelerLoginBiz with that record. The ShareLoginPresenter
 * created in onCreate is reset on each resume and unregistered on destroy.
 */
package com.velnenex.ui.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.R;
import com.velnenex.framework.biz.ui.traveler.AccountType;
import com.velnenex.framework.biz.ui.traveler.LoginCallback;
import com.velnenex.framework.biz.ui.traveler.TravelerInfo;
import com.velnenex.framework.biz.ui.traveler.TravelerLoginBiz;
import com.velnenex.framework.biz.ui.traveler.TravelerManager;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.LoginActivity;
import com.velnenex.ui.activity.user.login.LoginOptions;
import com.velnenex.ui.activity.user.login.share.ShareLoginPresenter;
import com.velnenex.ui.activity.user.login.model.Token;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆注册
 */

public class GuideLoginActivity extends MenstrualBaseActivity implements View.OnClickListener {

	private final static String TAG18 = "GuideLoginActivity";
	private ShareLoginPresenter loginHelper;
	private TextView  accountView,passView,switchView,msgView,okButton;
	private Context hostContext;//宿主上下午跟随启动的Activity
	private TravelerInfo travelerInfo = null;
	private Token token;
	private ImageView avatarView ;
	int cachedLoginCode = 0;
	int cachedLoginState = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide_login;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, GuideLoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostContext = this;
		cachedLoginCode = UserController.getInstance().getUserIdentity(this);
		cachedLoginState = UserController.getInstance().getUserId(this);
		titleBar.setVisibility(View.GONE);
		//findView
		accountView = (TextView) findViewById(R.id.tv_account);
		msgView = (TextView) findViewById(R.id.tv_msg);
		okButton = (TextView) findViewById(R.id.btn_ok);
		switchView = (TextView) findViewById(R.id.tv_switch);
		passView = (TextView) findViewById(R.id.tv_pass);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		//setListeners
		okButton.setOnClickListener(this);
		switchView.setOnClickListener(this);
		passView.setOnClickListener(this);

		// Must come after the findViewById calls, because fixOrientation writes into avatarView,
		// accountView and msgView; even when it finishes the screen, the presenter below is still
		// created, so onResume and onDestroy can use it.
		fixOrientation();
		loginHelper = new ShareLoginPresenter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginHelper.resetPendingAndDismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginHelper.unregister();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareManager.getInstance().onActivityResult(requestCode,resultCode, data);
	}

	private void fixOrientation() {
		// In the pregnancy app the avatar shows the drawable named icon, looked up by name in the
		// app's own package.
		if(AppPackageChecker.isPregnancyApp()){
			ApplicationInfo applicationInfo = getApplicationInfo();
			int resId = context.getResources().getIdentifier("icon", "drawable", applicationInfo.packageName);
			avatarView.setImageResource(resId);
		}
		TravelerManager travelerManager = TravelerManager.getInstance();
		// The app's own saved traveler wins over the first joint-login record; only the own record
		// is flagged as last-login data, which later selects the message text.
		TravelerInfo own = travelerManager.loadOwnTraveler();
		TravelerInfo first = travelerManager.getFirstTraveler();//获取联合登陆的老数据
		travelerInfo = own;
		if (travelerInfo == null) {
			travelerInfo = first;
		} else {
			travelerInfo.setIsLastLoginData(true);
		}

		// With neither record the user is sent to the identity route and the screen closes; the
		// return keeps the code below from dereferencing null.
		if (travelerInfo == null) {
			Logger2.log(TAG18,"未找到联合登陆的数据");
			registerDilutions();
			finish();
			return;
		}
		String account = travelerInfo.getAccountName();
		int accountType = travelerInfo.getAccountType();
		String app = travelerInfo.getAppName();
		boolean isLocal = AccountType.isNormal(travelerInfo);
		if (TextUtils.isEmpty(account))
			account = "";

		accountView.setText(account);
		String des;
		if (travelerInfo.isLastLoginData()) {
			des = "<font color='" + getKeywordColorString(context) + "" + app + "";
		} else {
			des = "您已在<font color='" + getKeywordColorString(context) + "" + app + " 」</font>登录以下账号";
		}

		msgView.setText(Html.fromHtml(des));
		accountView.getPaint().setFakeBoldText(true);
	}

	/**
	 * Builds a #RRGGBB string for the font tag: toHexString of an opaque ARGB colour gives eight
	 * digits and substring(2) drops the alpha pair, so 0xFFE84C3D gives ffe84c3d and then #e84c3d.
	 */
	public static String getKeywordColorString(Context context) {
		return "#"
				+ Integer.toHexString(context.getResources().getColor(R.color.red_b)).substring(
						2);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Switch and pass close this screen right after navigating; confirm leaves it open while
		// the login runs.
		if (id == R.id.btn_ok) {
			initSwipeBack();
		} else if (id == R.id.tv_switch) {
			isTranslucentOrFloating();
			finish();
		} else if (id == R.id.tv_pass) {
			registerDilutions();
			finish();
		}
	}

	private void isTranslucentOrFloating() {
		// Used both by the switch link and as the fallback after a failed one-tap login.
		LoginOptions option = new LoginOptions();
		option.enabled = true;
		option.secondary = true;
		option.forced = true;
		LoginActivity.enterActivity(this,option,null);

	}

	private void registerDilutions() {
		UriRouter.getInstance().navigate("my:///identify");
	}

	/**
	 * Logs in with the traveler chosen in fixOrientation; success does nothing here, while failure
	 * toasts the account name and opens the full login screen without closing this one.
	 */
	private void initSwipeBack() {
		TravelerLoginBiz task = new TravelerLoginBiz(getApplicationContext());
		boolean isLocal = AccountType.isNormal(travelerInfo);
		task.startLoginTask(this, travelerInfo, true, new LoginCallback() {

			@Override
			public void onLoginSuccess(String accountName) {
			}

			@Override
			public void onLoginFailure(String accountName) {
				ToastUtils.show(context, accountName);
				isTranslucentOrFloating();
			}
		});

		Map<String, String> parmms = new HashMap<String, String>();
		parmms.put("", "");
	}
}
