/*
 * Mutable holder pairing a bridge method name with its JsHandler. It also carries namespace,
 * status and params fields, each with a plain getter and setter.
 */
package com.oblatia.framework.ui.webview.c;

import org.json.JSONObject;

public class JsMethod {
	private JsHandler handler; //js的处理
	private String name; //方法名
	private String namespace;
	/**
	 * Starts at 0; JsBridgeHelper.getStatus returns this value, and also returns 0 for names it
	 * can't find.
	 */
	private int status;//状态
	private JSONObject params; //参数

	public JsHandler getHandler() {
		return handler;
	}

	public void setHandler(JsHandler handler) {
		this.handler = handler;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public JSONObject getParams() {
		return params;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}
	
}
