package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lingan.securitysdk.SecuritySDK;
import com.oblatia.app.common.callback.Callback2;
import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.app.UserInfoProvider;
import com.oblatia.framework.http.HttpHostChecker;
import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.callback.PhotoPickCallback;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoOptions;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.webview.c.JsHandler;
import com.oblatia.framework.ui.webview.c.JsMethod;
import com.oblatia.framework.ui.webview.util.UrlUtils;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewJsBridge extends WebViewJsBase {

	private static final String LOG_TAG2 = "WebViewJs";

	/**
	 * Script for pages to inject: runURIAction packs path and params into a JSON string for
	 * callURIBridge on an object named tlsj, so the bridge has to be registered under that name
	 * for the script to reach it.
	 */
	public static final String RUN_URI_ACTION_SCRIPT = "function runURIAction(path, params) { var data = new Object(); data['path'] = path; data['params'] = params; tlsj.callURIBridge(JSON.stringify(data)); };";
	private Activity activity;
	private CustomWebView webView;

	/**
	 * The host reads this through isFinishActivity; it is set by getInfo(boolean) from the page or
	 * by setFinishActivity.
	 */
	private boolean finishActivity = false;

	public WebViewJsBridge(Activity activity, CustomWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	private String payload;

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Besides storing the flag, this resets backCount to 0, so getBackCount2 reads 0 until the
	 * page sends a new count.
	 */
	@JavascriptInterface
	public void getInfo(boolean isFinishActivity) {
		Logger2.log(LOG_TAG2, "--isFinishActivity:" + isFinishActivity);
		this.finishActivity = isFinishActivity;
		backCount = 0;
	}

	@JavascriptInterface
	public void getBackCount(int backCount) {
		Logger2.log(LOG_TAG2, "--getBackCount:" + backCount);
		this.backCount = backCount;
	}
	@JavascriptInterface
	public void getInfo(String payloadStr) {
		this.payload = payloadStr;
	}

	@JavascriptInterface
	public void getUri(String payload) {
		this.payload = payload;
	}
	@JavascriptInterface
	public void getChooseImage() {
		openImagePicker();
	}

	@JavascriptInterface
	public void getResult(String payload) {

	}

	public boolean isFinishActivity() {
		return finishActivity;
	}

	public void setFinishActivity(boolean isFinish) {
		this.finishActivity = isFinish;
	}

	public int getBackCount2() {
		return backCount;
	}

	/**
	 * Holds -1 until the page calls getInfo(boolean), getBackCount or setBackCount; the last two
	 * both just store the value.
	 */
	private int backCount = -1;

	@JavascriptInterface
	public void setBackCount(int backCount) {
		this.backCount = backCount;
	}

	/**
	 * Opens the picker for a single image; only onPathsSelected acts, uploading the first returned
	 * path.
	 */
	private void openImagePicker() {
		PhotoActivity.enterActivity(activity.getApplicationContext(), new ArrayList<PhotoModel>(), new PhotoOptions(1, false,
				0L), new PhotoPickCallback() {

			@Override
			public void onPhotosSelected(List<PhotoModel> selectPhotos) {
			}

			@Override
			public void onPathsSelected(List<String> pathStrings) {
				if (null != pathStrings && pathStrings.size() > 0) {
					String filePath = pathStrings.get(0);
					uploadImage(filePath);

				}
			}

			@Override
			public void onCancel() {
				Logger2.log(LOG_TAG2, "openFileChooser cancle or fail,the cancle flag is:isCancle");
			}
		});
	}

	/**
	 * Set when the user cancels the loading dialog; the upload keeps running, but a success that
	 * arrives afterwards no longer updates the page. It is reset at the start of each upload.
	 */
	private boolean uploadCancelled = false;

	private void uploadImage(String filePath) {
		uploadCancelled = false;
		LoadingDialogHelper.show(activity, "正在上传", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				uploadCancelled = true;
			}
		});
		UnUploadPicModel data = new UnUploadPicModel();
		data.strFilePathName = filePath;
		data.strFileName = FileUtils.getFileName(filePath);

		// On success the file name of the uploaded URL goes through FileStorage.getFileName and is
		// passed to the page's showChooseImage; the dialog is dismissed on both success and
		// failure.
		ImageUploader.getInstance().uploadModel(data, null, new UploadListener() {
			@Override
			public void onSuccess(String url) {
				if (!uploadCancelled) {
					String chooseImage = FileUtils.getFileName(url);
					String tempImage = FileStorage.getFileName(chooseImage);
					webView.loadUrl("javascript: showChooseImage('" + tempImage + "')");
					ToastHelper.showToast(activity.getApplicationContext(), "上传成功");
					Logger2.log(LOG_TAG2, "图片上传成功，文件名：" + chooseImage + "->地址：" + tempImage);
				}
				LoadingDialogHelper.dismiss(activity);
			}

			@Override
			public void onFail(String msg, String code, String redo) {
				LoadingDialogHelper.dismiss(activity);
				ToastHelper.showToast(activity.getApplicationContext(), "上传失败：" + redo + "-" + msg);
			}


			@Override
			public void onProcess(String strKey, int percent) {

			}
		});
	}

	/**
	 * 实现URI拦截的JS方法
	 */
	@JavascriptInterface
	public void callURIBridge(final String json) {
		// Bridge calls arrive on a thread other than the main one, so the work is posted to the
		// main looper to keep the WebView calls on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				try {
					Log.d(LOG_TAG2, "callURIBridge:" + json);

					if (json != null) {
						JSONObject pack = new JSONObject(json);
						// A page that fails verifyToken gets no reply here; the refusal is only
						// logged.
						if (!verifyToken(pack.optString("token"))) {
							Logger2.log(LOG_TAG2, "不允许该第三方调用js:" + webView.getUrl());
							return;
						}

						String path = pack.optString("path");
						if (webView != null && webView.getJsBridgeManager().findMethod(path) != null) {
							invokeRoute(path, 0, pack);
						} else {
							String tempPayload = pack.optString("params");
							tempPayload = UrlUtils.base64Encode(tempPayload);
							String uriPath = "oblatia:///" + path + "?params=" + tempPayload;
							UriRouter.getInstance().open(uriPath);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Answers every call with the fixed data "nativeData", code 200 and message "sucess"; the
	 * parsed payload is only logged.
	 */
	@JavascriptInterface
	@Deprecated
	public void checkJsApi(final String json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject payload = parsePayload(json);
					Logger2.log(LOG_TAG2, "checkJsApi:" + json + "==>payload:" + payload);
					replyToJs(webView, json, "nativeData", 200, "sucess");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Returns true only after opening a route, when the name is "/request" or data has Concurrent
	 * set; otherwise it returns false and postMessage does its own routing. A name without a
	 * leading slash gets one. A non-empty eventName replaces methodName and registers the event
	 * with JSBridgeDispatcher even when the call is not taken here.
	 */
	private boolean dispatchJsonCall(String json) {
		try {
			if (json == null) {
				return false;
			}
			JSONObject payload = new JSONObject(json);
			String methodName = payload.optString("methodName");
			String eventName = payload.optString("eventName");
			final int callbackId = payload.optInt("callback_id");
			JSONObject data = payload.optJSONObject("data");
			if (data == null) {
				data = new JSONObject();
			}
			if (StringUtils.isEmpty(methodName) && StringUtils.isEmpty(eventName)) {// 没名字就直接跳过
				return false;
			}
			/********************************************** 方法调用相关 **********************************************/

			boolean isMethodCallback = false;// 是否需要执行方法回调给H5
			boolean isEventCallback = false;// 是否处理事件
			if (!StringUtils.isEmpty(methodName)) {
				if (!methodName.startsWith("/")) {
					methodName = "/" + methodName;
				}
				isMethodCallback = true;
			}
			/********************************************** 事件传递相关 **********************************************/
			if (!StringUtils.isEmpty(eventName)) {// 接口回调
				if (eventName.startsWith("/")) {
					methodName = eventName;
				} else {
					methodName = "/" + eventName;
				}
				ProtocolUIManager.getInstance().setSendProtocolWebView(webView);
				JSBridgeDispatcher.getInstance().registerEvent(webView, payload);
				isEventCallback = true;
			}

			if (methodName.equals("/request") || data.optBoolean("Concurrent")) {// 基于协议的网络请求
				String uriPath = "oblatia://" + methodName + "?params=" + new String(Base64Util.encode(data.toString().getBytes()));
				HashMap<String, Object> extraParames = new HashMap<>();
				SoftReference<Activity> activityRef = new SoftReference<>(activity);
				if (activityRef != null && activityRef.get() != null) {
					extraParames.put("activity", activity);
					extraParames.put("webview", webView);
				}
				final String finalMethodName = methodName;
				final boolean finalIsMethodCallback = isMethodCallback;
				final boolean finalIsEventCallback = isEventCallback;
				// The route calls back with a String, an org.json JSONObject or a fastjson
				// JSONObject; a result of any other type, or null, is treated as empty text.
				extraParames.put("callback", new Callback2() {
					@Override
					public void call(Object result) {
						try {
							String json = "";
							if (result != null) {
								if (result instanceof String) {
									json = (String) result;
								}
							}
							if (result != null) {
								if (result instanceof JSONObject) {
									json = result.toString();
								}
							}
							if (result != null) {
								if (result instanceof com.alibaba.fastjson.JSONObject) {
									json = result.toString();
								}
							}
							String methodName = finalMethodName;
							if (finalMethodName.startsWith("/")) {
								methodName = finalMethodName.substring(finalMethodName.indexOf("/") + 1);
							}
							// The reply is an empty object unless the text parses as a JSONObject,
							// or failing that as a JSONArray; text that is neither stays an empty
							// object.
							Object hasReplyData = new JSONObject();
							if (!StringUtils.isEmpty(json)) {// json有数据就解析，没有就默认是个空对象
								try {
									hasReplyData = new JSONObject(json);
								} catch (Exception e) {
									e.printStackTrace();
									try {
										hasReplyData = new JSONArray(json);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							}
							// When a call has both names, both the callback and the event dispatch
							// use the name derived from eventName, without its leading slash.
							if (finalIsMethodCallback) {
								JSBridgeDispatcher.getInstance().dispatchCallback(webView, methodName, callbackId, hasReplyData);
							}
							if (finalIsEventCallback) {
								JSBridgeDispatcher.getInstance().dispatchEvent(webView, methodName, hasReplyData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				ProtocolUIManager.getInstance().setSendProtocolWebView(webView);
				UriRouter.getInstance().open(uriPath, null, extraParames);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 统一的接口转发。
	 */
	@JavascriptInterface
	public void postMessage(final String json) {
		try {
			Logger2.log(LOG_TAG2, "postMessage:" + json + "==>currentThread:" + Thread.currentThread());
			// On the main thread a failed token check replies code 401 to the callback. Otherwise
			// dispatchJsonCall may take the call. If it does not, default route handlers are
			// registered where needed and the method and event handlers run with the call's data.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject payload = new JSONObject(json);
						String token = payload.optString("token");
						String methodName = payload.optString("methodName");
						String eventName = payload.optString("eventName");
						final int callbackId = payload.optInt("callback_id");
						JSONObject data = payload.optJSONObject("data");

						// 安全校验
						if (!verifyToken(token)) {
							Logger2.log(LOG_TAG2, "不允许该第三方调用js:" + webView.getUrl());
							JSONObject response = new JSONObject();
							response.put("code", 401);
							JSBridgeDispatcher.getInstance().dispatchCallback(webView, methodName, callbackId, response);
							return;
						}
						if (dispatchJsonCall(json)) {// 有拦截，那么就不执行下面的逻辑
							return;
						}
						String uriPath = "oblatia://" + (methodName.startsWith("/") ? methodName : "/" + methodName);
						// 尚未注册对应响应且路由可处理时，注入默认跳转
						if ((webView == null || webView.getJsBridgeManager().findMethod(methodName) == null) && UriRouter.getInstance().canOpen(uriPath)) {
							registerDefaultRoute(methodName);
						}
						// The event name is registered without the findMethod and canOpen checks
						// used for the method name.
						registerDefaultRoute(eventName);
						if (!StringUtils.isEmpty(methodName)) {
							// If the call has no "data" object, data is null here;
							// RouteCallback.handle then throws inside its own try and opens no
							// route.
							invokeRoute(methodName, callbackId, data);
						}
						if (!StringUtils.isEmpty(eventName)) {// 接口回调
							// The event handler runs once now. The payload is then kept in
							// JSBridgeDispatcher and in the WebView's bridge manager under the
							// event name.
							invokeRoute(eventName, callbackId, data);
							JSBridgeDispatcher.getInstance().registerEvent(webView, payload);
							Logger2.log(LOG_TAG2, "H5注册事件名：" + eventName);
							if (webView != null) {
								webView.getJsBridgeManager().putData(eventName, payload);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Before calling the handler, it stores callbackId in the matching JsMethod through setStatus
	 * so the reply can find its caller. Names with no handler are only logged, and names are
	 * looked up exactly as passed.
	 */
	private void invokeRoute(String methodName, int callbackId, JSONObject payload) {
		if (webView != null) {
			JsHandler processor = webView.getJsBridgeManager().getHandler(methodName);
			if (processor != null) {// 这个就直接执行预先注入
				JsMethod cStore = webView.getJsBridgeManager().findMethod(methodName);
				if (cStore != null) {
					cStore.setStatus(callbackId);// 放入对应唯一callbackId
				}
				ProtocolUIManager.getInstance().setSendProtocolWebView(webView);
				processor.handle(payload);
			} else {
				Logger2.log(LOG_TAG2, "客户端没有注册：" + methodName);
			}
		}

	}

	private void registerDefaultRoute(String methodName) {
		try {
			webView.getJsBridgeManager().registerMethod(methodName,
					new RouteCallback(new SoftReference<Activity>(activity), RouteCallback.TYPE_DILUTION_JUMP,
							methodName));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private class RouteCallback implements JsHandler {
		public static final int TYPE_METHOD_JUMP = 1;
		public static final int TYPE_DILUTION_JUMP = 2;
		private int routeType;
		private String path;
		private SoftReference<Activity> activityRef;

		public RouteCallback(int routeType, String path) {
			this.routeType = routeType;
			this.path = path;
		}

		public RouteCallback(SoftReference<Activity> activityRef, int routeType, String path) {
			this.routeType = routeType;
			this.path = path;
			this.activityRef = activityRef;
		}

		@Override
		public JSONObject handle(JSONObject data) {
			try {
				data.put("isFromWebView", 1);// 标识该调用来自h5
				if (routeType == TYPE_METHOD_JUMP) {
					Logger2.log(LOG_TAG2, "执行方法跳转：" + path + "==>:" + data.toString());
					String encryP1 = new String(Base64Util.encode(data.toString().getBytes()));

					path = path.startsWith("/") ? path : "/" + path;
					String uriPath = "oblatia://" + path + "?params=" + encryP1;
					HashMap<String, Object> extraParames = new HashMap<>();
					if (activityRef != null && activityRef.get() != null) {
						extraParames.put("activity", activity);
						extraParames.put("webview", webView);
					}
					UriRouter.getInstance().open(uriPath, null, extraParames);
				} else {
					Logger2.log(LOG_TAG2, "执行Dilution跳转：" + path + "==>:" + data.toString());
					String encryP1 = new String(Base64Util.encode(data.toString().getBytes()));

					path = path.startsWith("/") ? path : "/" + path;
					String uriPath = "oblatia://" + path + "?params=" + encryP1;
					HashMap<String, Object> extraParames = new HashMap<>();
					if (activityRef != null && activityRef.get() != null) {
						extraParames.put("activity", activity);
						extraParames.put("webview", webView);
					}
					UriRouter.getInstance().open(uriPath, null, extraParames);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Web与Native验证校验
	 */
	private boolean verifyToken(String token) {
		// The check runs only while the "h5_native_token" switch is on, which is its default; when
		// the switch is off, any page passes.
		if (!ConfigSwitchManager.isSwitchOn(AppContext.getContext(), "h5_native_token", true)) {
			// 关闭校验
			return true;
		}
		String url = webView.getUrl();
		// For a URL that does not start with http, the address comes from
		// QuavolixWebViewClient.getLoadedUrl when that is the client in use.
		if (!url.startsWith("http")
				&& !url.startsWith("https")) {// 如果不是http或者https开头，就从MeetyouWebViewClient中获取当前加载的url
			if (webView.getWebViewClient() instanceof QuavolixWebViewClient) {
				QuavolixWebViewClient webClient = (QuavolixWebViewClient) webView.getWebViewClient();
				url = webClient.getLoadedUrl();
			}
		}

		if (TextUtils.isEmpty(url)) {
			return true;
		}
		if (HttpHostChecker.getInstance().isTrustedHost(url)) {
			return true;
		}
		if ("about:blank".equalsIgnoreCase(url)) {
			return true;
		}
		if (url.startsWith("file://")) {
			return true;
		}
		// Any other page must send the SecuritySDK signature of the user id joined with the page
		// host; for example, user 42 on host "h" must send sign("42h"). A parse or signing failure
		// returns false.
		try {
			Uri uri = Uri.parse(url);
			String webHost = uri.getHost();
			long userId = UserInfoProvider.getInstance().getUserId();
			String nativeToken = SecuritySDK.getInstance().sign(userId + webHost);
			return TextUtils.equals(token, nativeToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
