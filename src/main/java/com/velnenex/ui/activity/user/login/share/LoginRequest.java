/*
 * Builds GET URLs for account and third-party profile requests and sends them through the
 * inherited requestWithoutParse without parsing the response. requestGet appends a ready-made
 * query string, while requestPost URL-encodes a parameter list into the query. Both add common
 * parameters from buildCommonParams, replace spaces with %20, and return an empty HttpResult if
 * anything throws.
 */
package com.velnenex.ui.activity.user.login.share;

import android.content.Context;

import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.period.base.api.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginRequest extends AccountRequester {
	private static final String TAG = "LoginManager";

	public LoginRequest(Context context) {
		super(context);
	}



	/**
	 * 将 condition 拼接到 url 后发起第三方登录请求
	 *
	 * @param httpClient
	 * @param url
	 * @param condition
	 * @return
	 */
	public HttpResult requestGet(HttpClient httpClient, String url, String condition) {
		HttpResult res = new HttpResult();
		try {
			if(!StringUtils.isNull(condition)) {
				// condition is joined with & when the URL already has a query and with ?
				// otherwise.
				if (url.contains("?")) {
					url += "&" + condition;
				} else {
					url += "?" + condition;
				}
			}
			// buildCommonParams chooses its own leading ? or &, based on whether the URL already
			// contains ?.
			url += buildCommonParams(context, url);
			// Only spaces are escaped here; other characters in condition are sent exactly as
			// given.
			res = requestWithoutParse(httpClient, url.replaceAll(" ", "%20"), 0, null);
		} catch (Exception e) {
		}
		// If anything above throws, res is still the new, empty HttpResult created at the start.
		return res;
	}

	/**
	 * 将参数编码后拼接到 url 后发起请求
	 *
	 * @param httpClient
	 * @param apiUrl
	 * @param params
	 * @param token
	 * @return
	 */
	public HttpResult requestPost(HttpClient httpClient, String apiUrl, List<BasicNameValuePair> params, String token) {
		String condition = null;
		HttpResult res = new HttpResult();

		try {

			if (params.size() > 0) {
				condition = buildQueryString(params);
			}
			// With params a=1 and b=2 this gives apiUrl?a=1&b=2& before the common parameters are
			// appended; with an empty list it is apiUrl alone.
			String url = apiUrl + (condition == null ? "" : "?" + condition + "&");
			// 添加通用参数
			url+= buildCommonParams(context, url);
			res = requestWithoutParse(httpClient, url.replaceAll(" ", "%20"), 0, null);
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 拼接通用参数
	 *
	 * @param context
	 * @param url
	 * @return
	 */
	private String buildCommonParams(Context context, String url) {
		// Adds v, platform, device_id, bundleid and mode, prefixed with ? when the URL has no
		// query yet and with & otherwise. Any exception gives an empty string, so the request is
		// sent without these parameters.
		String commonParams = "";
		try {
			BizHelper bizHelper = BizHelper.getInstance();
			long myUid = bizHelper.getUserId();
			String bundle_id= AppUtil.getBundleId(context);
			commonParams += "v=" + PackageUtil.getPackageInfo(context).versionName + "&platform=android&device_id="+ DeviceUtils.getCachedImei(context)+"&bundleid="+bundle_id+"&mode="+bizHelper.getMode();
			if (url.contains("") || url.contains("")) {
				if (!url.contains("?")) {
					commonParams = "?" + commonParams;
				} else {
					commonParams = "&" + commonParams;
				}
			} else if (url.contains(ApiUrls.USER_PARAMS_HOST)) {
				String tbuid= bizHelper.getTbUserId();
				String app_id= bizHelper.getChannelId()+"";
				commonParams+= "&myuid="+myUid+"&tbuid="+tbuid+"&app_id="+app_id+"&bundleid="+bundle_id;
				if(!url.contains("?")) {
					commonParams = "?" + commonParams;
				} else {
					commonParams = "&" + commonParams;
				}				
			}
		} catch (Exception e) {
			commonParams = "";
		}
		return commonParams;
	}

	/**
	 * Builds a query string from a list of parameters
	 */
	private static String buildQueryString(List<BasicNameValuePair> parameters) {
		// Each pair is added as &name=value and the leading & is dropped at the end; for example
		// (a,1),(b,x y) becomes a=1&b=x%20y. Names are not encoded. An empty list would make
		// substring(1) throw, which is why requestPost only calls this for a non-empty list.
		StringBuilder result = new StringBuilder();
		for (NameValuePair parameter : parameters) {
			String value = parameter.getValue();
			result.append('&').append(parameter.getName()).append('=').append(appendCommonParams(value));
		}
		return result.toString().substring(1);
	}

	// URL 编码参数值，空值返回空串
	private static String appendCommonParams(String value) {
		// After UTF-8 URL encoding, + becomes %20, * becomes %2A and %7E goes back to ~.
		String result = "";
		if (needsCommonParams(value)) {
			try {
				result = URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~").replace("#", "%23");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return result;
	}

	private static boolean needsCommonParams(String value) {
		return value != null && !"".equals(value);
	}
}
