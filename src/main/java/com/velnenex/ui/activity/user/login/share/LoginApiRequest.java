/*
 * Sends three kinds of login request to ApiEndpoint.LOGIN: an SMS code request, a login with that
 * code, and a third-party login. Each public method builds a JSON body and signs the account (or
 * id plus token) with SignHelper. It then puts that sign into the URL through buildUrl and sends
 * with params from createHttpClient. Any exception is printed, and the caller gets whatever result
 * it has so far.
 */
package com.velnenex.ui.activity.user.login.share;

import android.content.Context;

import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.app.common.util.SignHelper;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.crypto.PasswordEncoder;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.period.base.api.ApiEndpoint;
import com.velnenex.period.base.db.FeedsHttpClient;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;

import org.json.JSONObject;

/**
 * 登录接口
 *
 */
public class LoginApiRequest extends FeedsHttpClient {

	/**
	 * 请求短信验证码
	 * 
	 * @param phoneNum
	 * @return
	 */
	public HttpResult requestPhoneCode(String phoneNum) {
		// Starts as an empty HttpResult, so the caller gets one even when building or sending
		// throws.
		HttpResult result = new HttpResult();
		try {
			JSONObject jo = new JSONObject();
			jo.put("account", phoneNum);
			jo.put("platform", "phone");

			String sign = SignHelper.makeSign(phoneNum);
			ApiEndpoint point = ApiEndpoint.LOGIN;
			RequestParams params = createHttpClient();
			result = requestWithProtocol(buildUrl(point.getUrl(), sign),
					point.getMethod(), jo.toString(), null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 验证码登录
	 * 
	 * @param phone
	 * @param code
	 * @return
	 */
	public HttpResult requestLogin(String phone, String code) {
		HttpResult result = new HttpResult();
		try {
			JSONObject jo = new JSONObject();
			// The "authnum" field is the only difference from the body that requestPhoneCode sends
			// to the same endpoint.
			jo.put("authnum", code);
			jo.put("account", phone);
			jo.put("platform", "phone");
			String sign = SignHelper.makeSign(phone);
			ApiEndpoint point = ApiEndpoint.LOGIN;
			RequestParams params = createHttpClient();
			result = requestWithProtocol(buildUrl(point.getUrl(), sign),
					point.getMethod(), jo.toString(), null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 第三方登录 id、token
	 * 
	 * @param context
	 * @param regSign
	 * @param token
	 * @param infoJson 第三方用户信息
	 * @return
	 */
	public HttpResult requestThirdPartyLogin(Context context, String regSign,
			Token token, String infoJson) {
		int loginType = token.type;
		String id = token.uid;
		String accessToken = token.token;
		JSONObject jo = buildLoginParams(context, loginType, id, accessToken,
				token.unionid, infoJson);

		HttpResult result = new HttpResult();
		try {
			String json = jo == null ? "" : jo.toString();
			RequestParams params = createHttpClient();
			if (!StringUtils.isNull(regSign)) {
				// The regsign header is added only when regSign is not null or empty as judged by
				// StringUtils.isNull.
				params.getHeaders().put("regsign", regSign);	
			}
			// The sign covers id and accessToken joined as strings; a null part is joined as the
			// text "null".
			String sign = SignHelper.makeSign(id + accessToken);
			ApiEndpoint point = ApiEndpoint.LOGIN;
			result = requestWithProtocol(buildUrl(point.getUrl(), sign),
					point.getMethod(), json, null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private JSONObject buildLoginParams(Context context, int loginType,
			String id, String accessToken, String unionid, String infoJson) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("platform", Token.getPlatform(loginType));

			// unionid is sent only for the WEIXIN type, and only when it is non-empty.
			if (loginType == Token.WEIXIN && !StringUtils.isNull(unionid)) {
				jo.put("unionid", unionid);
			}

			// The third-party access token goes in the "password" field, encoded by
			// PasswordEncoder rather than sent as is.
			String string = PasswordEncoder.getInstance().encode(accessToken);
			jo.put("mac_address", DeviceUtils.getDeviceId(context));
			jo.put("account", id);

			jo.put("password", string);
			jo.put("expires", "1");

			// If infoJson is not a valid JSON object, this throws. The catch then returns jo with
			// only the fields added so far, so rawData and changeid are missing.
			JSONObject thirdUserInfo = new JSONObject(infoJson);
			jo.putOpt("rawData", thirdUserInfo);

			// changeid "1" is sent only when a user is already logged in.
			if (UserController.getInstance().isLoggedIn(
					context.getApplicationContext())) {
				jo.put("changeid", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo;
	}

	private RequestParams createHttpClient() {
		// A new BizHttpManager is made on each call, only to supply its provider.
		BizHttpManager httpManager = new BizHttpManager(AppContext.getContext());

		RequestParams params = BizHttpManager.buildRequestParams(AppContext.getContext(),
				httpManager.getProvider());
		// Every request here uses auth type 1 with an empty auth token.
		params.setAuthType(1);
		params.setAuthToken("");
		return params;
	}

	private String buildUrl(String url, String sign) {
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		// The url must not already carry a query string, since a second "?" would be appended.
		// Example: "/login" with sign "ab12" gives "/login?sign=ab12&os=android&version=" followed
		// by the app's version name; nothing is URL-encoded.
		sb.append("?");
		sb.append("sign=" + sign);
		sb.append("&os=android");
		sb.append("&version=" + PackageUtil.getVersionName(AppContext.getContext()));
		return sb.toString();
	}

}
