/*
 * Runs the phone-binding step that follows a third-party login. bindThirdParty saves the new login
 * token, keeps the previous one in tempToken and prefs, and opens the binding screen. Its callback
 * then either refreshes the caller or restores the old token and posts a login event. The static
 * inProgress flag blocks a second flow until one of the two callbacks clears it.
 */
package com.velnenex.ui.activity.my.controller;

import android.content.Context;

import com.oblatia.app.common.door.DoorController;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.binding.BindingPhoneActivity;
import com.velnenex.ui.activity.user.controller.TokenManager;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;
import com.velnenex.ui.event.LoginEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br/> Description: ThirdLoginBindHelper
 */
public class ThirdLoginBindHelper {
	public static String tempToken = "";
	private static boolean inProgress;

	public static boolean isPhoneBound(Context context, String source) {
		// A DoorController status of 1 counts as logged in; the result is true only when logged in
		// and the parsed phone number is empty.
		boolean isLogin = DoorController.getInstance().getStatus(context) == 1;
		String number = parsePhoneNumber(source);
		return isLogin && StringUtils.isEmpty(number);
	}

	/**
	 * Returns user.phone_number from the JSON, or an empty string when the user object or the
	 * field is missing or the text does not parse.
	 */
	public static String parsePhoneNumber(String source) {
		String number = "";
		try {
			JSONObject jsob = new JSONObject(source);
			if (jsob.has("user")) {
				number = jsob.getJSONObject("user").optString("phone_number");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return number;
	}

	public static void bindThirdParty(final Context context, final AccountPrefs prefs, final String source, final int loginType, final Resettable callback) {
		// A call made while a flow is open returns at once; the flag is cleared only in
		// onCountdown and onError below.
		if (inProgress) {
			return;
		} else {
			inProgress = true;
		}
		// 保存帐号、帐号类型
		try {
			JSONObject jsob = new JSONObject(source);
			String authentication_token = jsob.optString("authentication_token");
			// The current token is read before the new one is saved below, so tempToken holds the
			// earlier token that onError restores.
			tempToken = UserController.getInstance().getToken(context);
			prefs.putString("token_temp", tempToken);
			UserConfig.getInstance(context).setUserIdToken(authentication_token);
			// A failure in these steps is only logged, and the flow still goes on to the binding
			// screen.
			TokenManager.getInstance().saveToken(jsob, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		prefs.setWalkBindPhone(false);
		BindUiConfig config = new BindUiConfig();
		config.from = BindUiConfig.FROM_LOGIN_THIRD;// 第三方登录
		config.loginType = loginType;
		BindingPhoneActivity.enterActivity(context, config, new VerifyCodeCallback() {

			@Override
			public void onCountdown(Object obj) {
				super.onCountdown(obj);
				// 绑定成功
				prefs.setWalkBindPhone(true);
				callback.reset();// 刷新UI
                inProgress = false;
			}

			@Override
			public void onError(String message) {
				super.onError(message);
				// 跳过绑定手机--也就是恢复用户的旧的token，登录事件发生
				prefs.setWalkBindPhone(true);
				UserConfig.getInstance(context).setUserIdToken(tempToken);
				tempToken = "";
				LoginEvent le = new LoginEvent(1);
				EventBus.getDefault().post(le);
				inProgress = false;
			}
		});
	}
}
