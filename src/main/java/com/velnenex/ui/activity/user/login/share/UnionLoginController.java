/*
 * Lazily created singleton that copies the current account into TravelerManager and forwards union
 * login results to LoginController. init collects the token and user identity from UserController,
 * the account type and name from AccountPrefs, and the avatar URL from UserConfig or
 * UserPhotoManager. It then saves them together as one TravelerConfig. login shows a toast, then
 * passes the mobile number and result codes to LoginController for parsing and notification. Both
 * public methods print and swallow any exception.
 */
package com.velnenex.ui.activity.user.login.share;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.R;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.framework.biz.ui.traveler.AccountType;
import com.velnenex.framework.biz.ui.traveler.TravelerConfig;
import com.velnenex.framework.biz.ui.traveler.TravelerManager;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserPhotoManager;

public class UnionLoginController {
	private static UnionLoginController instance;
	private static final String TAG = "UnionLoginController";

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static UnionLoginController getInstance() {
		if (instance == null) {
			instance = new UnionLoginController();
		}
		return instance;
	}

	public void init(Context context) {
		try {
			Context appContext = context.getApplicationContext();
			TravelerManager manager = TravelerManager.getInstance();
			// The manager receives the application context before saveConfig is called.
			manager.setContext(appContext);

			UserController userController = UserController.getInstance();
			String token = userController.getToken(appContext);
			// The identity code is stored in the config as a decimal string.
			int respCode = userController.getUserIdentity(appContext);

			String appName = appContext.getResources().getString(R.string.app_name);
			TravelerConfig config = TravelerConfig.newBuilder().setAppName(appName)
					.setAccountType(getAccountType(appContext))
					.setAccountName(getAccountName(appContext)).setAvatarUrl(getAvatarUrl(appContext))
					.setToken(token).setUserIdentity(respCode + "").build();
			manager.saveConfig(config);
		} catch (Exception e) {
			// Any exception is printed, and the steps after it, including saveConfig, do not run.
			e.printStackTrace();
		}
	}

	/**
	 * 联合登录
	 * @param context
	 * @param mobile
	 * @param resultCode
	 * @param loginResult
     */
	public void login(Context context, String mobile, int resultCode,
			int loginResult) {
		try {
			ToastUtils.show(context, "");
			LoginController controller = LoginController.getInstance();
			// Response parsing runs before the success notification, both on the same
			// LoginController instance.
			controller.parseLoginResponse(true, false, context, mobile);
			controller.notifyLoginSuccess(context, resultCode, loginResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getAvatarUrl(Context context) {
		Context appContext = context.getApplicationContext();
		AccountPrefs.getInstance(appContext);
		String url = "";
		UserPhotoManager photoManager = UserPhotoManager.getInstance();
		UserConfig config = UserConfig.getInstance(appContext);
		String loginType = config.getMainAccount();

		int type = 0;
		// getMainAccount must not return null, because equals is called on it.
		if (loginType.equals("wechat")) {
			type = 1;
		} else if (loginType.equals("qq")) {
			type = 4;
		} else if (loginType.equals("sina")) {
			type = 1;
		}
		// A matched main account type selects a stored third-party avatar. If no type matched, or
		// the stored URL is empty, the remote photo URL is used instead.
		if(type != 0) {
			url = config.getThirdAvatar(type);
		}
		if (TextUtils.isEmpty(url)) {
			url = photoManager.getRemotePhotoUrl(appContext);
		}
		Logger2.info(TAG, "获取登录之后的头像: " + url);
		return url;
	}

	private AccountType getAccountType(Context context) {
		AccountType accountType;
		AccountPrefs prefs = AccountPrefs.getInstance(context
				.getApplicationContext());
		String loginType = prefs.getUserLoginType();
		// Unmatched login types fall back to PHONE. A null type throws here, and init catches that
		// exception.
		if (loginType.equals("qq")) {
			accountType = AccountType.QQ;
		} else if (loginType.equals("wechat")) {
			accountType = AccountType.WEIXIN;
		} else if (loginType.equals("sina")) {
			accountType = AccountType.WEIBO;
		} else if (loginType.equals("phone")) {
			accountType = AccountType.PHONE;
		} else if (loginType.equals("email")) {
			accountType = AccountType.Email;
		} else {
			accountType = AccountType.PHONE;
		}

		return accountType;
	}

	private String getAccountName(Context context) {
		AccountPrefs config = AccountPrefs.getInstance(context);
		String name = config.getUserLoginName();
		Logger2.info(TAG, "获取登录之后的名字: " + name);
		return name;
	}
}
