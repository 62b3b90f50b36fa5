/*
 * Callback that takes a JSON object and returns a JSON result.
 */
package com.oblatia.framework.ui.webview.c;

import org.json.JSONObject;

public interface JsHandler {
	public JSONObject handle(JSONObject json);
}
