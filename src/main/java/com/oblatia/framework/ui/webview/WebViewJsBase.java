/*
 * Base for the H5 bridge: parsePayload pulls the "payload" object out of an incoming JSON string,
 * and replyToJs calls the page's recv_native function with the request id and a data/code/message
 * object.
 */
package com.oblatia.framework.ui.webview;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import com.oblatia.sdk.core.Logger2;

public class WebViewJsBase {

	private static final String LOG_TAG = "WebViewJsBase";

	/**
	 * 解析负载数据，也就是h5向Android原生传递的数据
	 */
	protected JSONObject parsePayload(String jsonString) {
		JSONObject payload;
		try {
			// A parse failure or a missing "payload" key falls through to an empty object, so
			// callers never receive null.
			payload = new JSONObject(jsonString).optJSONObject("payload");
			if (payload != null) {
				return payload;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/**
	 * 将处理结果回传给h5
	 * 
	 * @param statusCode
	 *            状态码
	 */
	protected void replyToJs(final WebView webView, String jsonString, String returnValue, int statusCode, String errmsg) {
		try {
			String id = new JSONObject(jsonString).optString("id");
			JSONObject value = new JSONObject();
			value.put("data", returnValue);
			value.put("code", statusCode);
			value.put("message", errmsg);
			String result = value.toString();
			Logger2.log(LOG_TAG, "==》result:" + result);
			webView.loadUrl("javascript:recv_native(\"" + id + "\"," + result.toString() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
