/*
 * Callbacks that a WebView screen host implements to hear about setup, bundle data, page titles,
 * JS events, URL interception, pause, destroy and activity results.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * WebView布局生命周期的监听，初始化
 * 
 */
public interface WebViewLifecycleCallback {

	
	/**
	 * Hands the host its activity and the page model so it can set up the WebView.
	 */
	public void initWebView(Activity activity, WebViewDO model);

	/**
	 * 初始化Bundle数据相关的信息
	 */
	public void onCreate(Activity activity, Bundle bundle);

	/**
	 * 收到js传递的标题
	 */
	public void onTitleChanged(String title);

	/**
	 * 处理js的回调
	 */
	public void onJsEvent(String action, String jsonString);

	/**
	 * 拦截URL
	 * @param urlKeeper
	 * @return true-拦截URL，false-继续执行
	 */
	public boolean shouldInterceptUrl(Activity activity, WebViewDO urlKeeper);

	public void onPause();
	public void onDestroy();
	public void onActivityResult(Activity activity, int requestCode, int returnCode, Intent data);
}
