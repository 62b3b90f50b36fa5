/*
 * Binds a phone number or sets a password with a verification code, depending on isLoginMode,
 * behind a loading dialog. The public fields must be filled before execution, because sendRequest
 * reads them and not its params. On success the phone and country code are stored. Login mode then
 * stores the returned authentication token and posts LoginEvent(11). The other mode refreshes
 * binding info, posts BindSuccessEvent from the refresh's reset callback and posts LoginEvent(10).
 * An auth error posts ClearCodeEvent.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.TokenManager;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;
import com.velnenex.ui.event.BindSuccessEvent;
import com.velnenex.ui.event.ClearCodeEvent;
import com.velnenex.ui.event.LoginEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneTask extends BaseUserTask {
	private UserConfig tokenStore;
	AccountPrefs accountStore;
	public String phone;
	public int countryCode;
	public String password;
	public String code;
	public String token;
	public boolean isLoginMode;
	public int bindType;
	public boolean isBindingPhone;

	@Override
	protected Object doInBackground(Object[] params) {
		return sendRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((HttpResult) result);
	}

	public BindPhoneTask(Activity activity) {
		super(activity);
		accountStore = AccountPrefs.getInstance(activity);
		tokenStore = UserConfig.getInstance(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		LoadingDialogHelper.show(activity, "正在绑定手机~", new LoginCancelListener());
	}

	@Override
	protected HttpResult sendRequest(String... params) {
		AccountApi api = AccountApi.getInstance();
		HttpResult result;
		if (isLoginMode) {
			result = api.bindPhone(activity, phone, countryCode, "", code, token, password);
		} else {
			// The server flag is 1 when isBindingPhone is set and -1 otherwise.
			int inBindPhone = isBindingPhone ? 1 : -1;
			result = api.setPasswordWithAuth(activity, phone, code, password, bindType, countryCode, inBindPhone);
		}
		return result;
	}

	@Override
	protected void handleResult(HttpResult result) {
		super.handleResult(result);
		if (AccountRequester.isSuccess(result)) {
			try {
				// Phone and country code are saved before the JSON is parsed, so they stay stored
				// even if parsing throws.
				tokenStore.setPhoneBinding(phone);
				tokenStore.setPhoneBindingNationCode(countryCode + "");
				if (isLoginMode) { // 绑定并且是登陆
                    Context mContext = context.getApplicationContext();
					// 获取登陆的 token，然后存储起来
					String dataString = AccountRequester.getData(result);
					// An empty data string skips token storage and the LoginEvent, although the
					// phone is already saved.
					if (!StringUtils.isEmpty(dataString)) {
						JSONObject dataObj = new JSONObject(dataString);
						String user_token = dataObj.optString("authentication_token");
						UserConfig.getInstance(mContext).setUserIdToken(user_token);
						TokenManager.getInstance().saveTokenAndNotify(dataObj, mContext);
						LoginEvent event = new LoginEvent(11);
						EventBus.getDefault().post(event);
					}
				} else {
					BindingController.getInstance(activity.getApplicationContext()).requestBindingInfo(activity.getApplicationContext(), new Resettable(){

						@Override
						public void reset() {
							EventBus.getDefault().post(new BindSuccessEvent());
						}
						
					});
					
					ToastUtils.show(context, "");
					LoginEvent event = new LoginEvent(10);
					EventBus.getDefault().post(event);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (AccountRequester.isAuthError(result)) {
			EventBus.getDefault().post(new ClearCodeEvent());
		}
	}
}
