/*
 * Handles the Weibo platform. It installs the Weibo SDK once with the app key, redirect url and
 * scope, authorizes through an SsoHandler, and keeps the resulting token in SinaAuthStore. Sharing
 * either hands a message to the Weibo client through WbShareHandler or, when ShareConfig selects
 * API share without client share, posts to statuses/share.json over HTTP after authorizing.
 * Authorization results return through onActivityResult under request code 32973, and client-share
 * results return through handleIntent, which reports to the shareListener stored by share.
 * getUserInfo authorizes first when the uid or token is missing, then fetches users/show.json on a
 * background task.
 */
package com.oblatia.framework.share.sdk.sina;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.DeviceIdProvider;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareConfig;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareHandler;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.ShareSdkClient;
import com.oblatia.framework.share.sdk.TaskRunner;
import com.oblatia.framework.share.sdk.util.AppContextHolder;
import com.oblatia.framework.share.sdk.util.FileUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SinaShare extends ShareHandler {

	/**
	 * A comma-separated list of permissions, passed to AuthInfo when the SDK is installed.
	 */
	private static final String AUTH_SCOPE = 
			"email,"
		    + "direct_messages_read,"
		    + "direct_messages_write,"
		    + "friendships_groups_read,"
		    + "friendships_groups_write,"
		    + "statuses_to_me_read,"
		    + "follow_app_official_microblog,"
		    + "invitation_write";
	private String appKey = "";
	private SinaAuthStore authStore;
	/**
	 * Guards WbSdk.install so it runs once per handler instance.
	 */
	private boolean authInitialized;

	@Override
	public void onCreate(Context context, PlatformConfig.BaseConfig config) {
		super.onCreate(context, config);
		// Only the application context is kept; the Activity needed for authorizing and sharing is
		// read from activityRef.
		this.context = context.getApplicationContext();
		// This cast requires an AppKeyConfig; any other config type throws a ClassCastException
		// here.
		this.appKey = ((PlatformConfig.AppKeyConfig) config).appKey;
		// The preferences name is "quavolix" plus the SINA media name; changing it loses the tokens
		// already stored on devices.
		authStore = new SinaAuthStore(context, "quavolix"
				+ SHARE_MEDIA.SINA.toString());
		initAuth(this.context);
	}

	private void initAuth(Context context) {
		if (!authInitialized) {
			WbSdk.install(context, new AuthInfo(context,
					appKey, ShareConfig.redirectUrl,AUTH_SCOPE));
			authInitialized = true;
		}
	}

	/**
	 * Converts the SDK token into the string Bundle that SinaAuthStore.updateFromBundle reads. The
	 * expiry is written as a decimal string because updateFromBundle parses it with
	 * Long.parseLong. A null token gives a null Bundle, and the store then changes nothing.
	 */
	private Bundle toBundle(Oauth2AccessToken bundle) {
		Bundle b = null;
		if (bundle != null) {
			b = new Bundle();
			b.putString(SinaAuthStore.KEY_UID, bundle.getUid());
			b.putString(SinaAuthStore.KEY_ACCESS_TOKEN, bundle.getToken());
			b.putString(SinaAuthStore.KEY_EXPIRES_IN, bundle.getExpiresTime() + "");
			b.putString(SinaAuthStore.KEY_REFRESH_TOKEN, bundle.getRefreshToken());
		}
		return b;
	}

	private Bundle parseBundle(String text) {
		Bundle b = null;
		if (!TextUtils.isEmpty(text)) {
			// Invalid JSON or a missing key gives null rather than a partial Bundle.
			try {
				b = new Bundle();
				JSONObject json = new JSONObject(text);
				b.putString(SinaAuthStore.KEY_UID,
						json.getString(SinaAuthStore.KEY_UID));
				b.putString(SinaAuthStore.KEY_ACCESS_TOKEN,
						json.getString(SinaAuthStore.KEY_ACCESS_TOKEN));
				// The reply gives the lifetime in seconds; the store keeps the absolute time in ms.
				b.putString(SinaAuthStore.KEY_EXPIRES_IN, String.valueOf(System.currentTimeMillis()
						+ json.getLong(SinaAuthStore.KEY_EXPIRES_IN) * 1000));
				b.putString(SinaAuthStore.KEY_REFRESH_TOKEN,
						json.getString(SinaAuthStore.KEY_REFRESH_TOKEN));
			} catch (Exception e) {
				e.printStackTrace();
				b = null;
			}
		}
		return b;
	}

	@Override
	public void authorize(ShareContent handler) {
		final ShareContent content = DeviceIdProvider.wrap(ShareContent.class, handler);
		if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
			content.onError(SHARE_MEDIA.SINA, 0, new Throwable("传入context错误，请传入Activity"));
			return;
		}
		authClient = new SsoHandler(activityRef.get());
		authClient.authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken bundle) {
				Bundle b = toBundle(bundle);
				// The token is stored before onComplete runs, so code started from the callback
				// reads the new token from authStore.
				authStore.updateFromBundle(b);
				content.onComplete(SHARE_MEDIA.SINA, 0,
						FileUtils.bundleToMap(b));
			}

			@Override
			public void cancel() {
				// 取消
				content.onCancel(SHARE_MEDIA.SINA, 0);
			}

			@Override
			public void onFailure(WbConnectErrorMessage error) {
				content.onError(SHARE_MEDIA.SINA, 0,
						new Throwable(error.getErrorMessage()));
			}
		});
	}

	@Override
	public void deleteAuth(ShareContent handler) {
		// Empties both memory and preferences, then reports completion with type 1 and null data;
		// a null handler is allowed.
		authStore.clear();
		if (handler != null) {
			handler.onComplete(getConfig().getMedia(), 1, null);
		}
	}

	@Override
	public boolean isAuthorized() {
		return authStore.isAuthorized();
	}

	@Override
	public boolean isInstalled() {
		boolean isSinaclientInstalled = false;
		WbAppInfo readAccessToken = WeiboAppManager
				.getInstance(context).getWbAppInfo();
        // Counts as installed only when the SDK returns app info that reports itself legal; no
        // info gives false.
        if(readAccessToken != null){
            isSinaclientInstalled = readAccessToken.isLegal();
        }
        return isSinaclientInstalled;
	}
	
	@Override
	public boolean isSupportAuth() {
		return true;
	}

	public String getUid() {
		return authStore.getUid();
	}

	@Override
	protected void release() {
		if (shareListener != null) {
			shareListener = null;
		}
		// After release, the result callbacks find no listener and no auth client, so late results
		// are ignored.
		clearAuthClient();
	}

	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SINA;
	}

	@Override
	public int getRequestCode() {
		return 32973;
	}

	@Override
	public void handleIntent(Intent data) {
		super.handleIntent(data);
		// Maps the SDK share callbacks to the stored listener. Each callback checks for null
		// because release may have cleared the listener.
		shareClient.doResultIntent(data, new WbShareCallback() {
			@Override
			public void onWbShareSuccess() {
				if (shareListener != null) {
					shareListener.onResult(getPlatform());
				}
			}

			@Override
			public void onWbShareCancel() {
				if (shareListener != null) {
					shareListener.onCancel(getPlatform());
				}
			}

			@Override
			public void onWbShareFail() {
				if (shareListener != null) {
					shareListener.onError(getPlatform(), new Throwable());
				}
			}
		});
	}

	@Override
	public boolean canHandleIntent(Intent data) {
		if (data.getExtras() == null) {
			return false;
		}
		// Example: an error code of 0 returns true, while a missing extra reads as -1 and returns
		// false.
		return data.getIntExtra("_weibo_resp_errcode", -1) >= 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with this code, the same value getRequestCode returns, reach the
		// SsoHandler.
		if (requestCode == 32973) {
			if (authClient != null) {
				authClient.authorizeCallBack(requestCode, resultCode, data);
				// The handler is dropped after forwarding, so a repeated result for the same
				// request is not delivered again.
				clearAuthClient();
			}
		}
	}

	private void clearAuthClient() {
		authClient = null;
	}

	@Override
	public void getUserInfo(final ShareContent handler) {
		final ShareContent content = DeviceIdProvider.wrap(ShareContent.class, handler);
		// When the uid or token is missing, the method authorizes and then calls itself with the
		// already wrapped callback, now reading the stored uid and token.
		if (TextUtils.isEmpty(getUid()) || !authStore.hasAccessToken()) {
			authorize(new ShareContent() {
				@Override
				public void onComplete(SHARE_MEDIA platform, int type,
						Map<String, String> data) {
					getUserInfo(content);
				}

				@Override
				public void onError(SHARE_MEDIA platform, int type,
						Throwable throwable) {
					content.onError(platform, type, throwable);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform, int type) {
					content.onCancel(platform, type);
				}
			});
			return;
		}
		if (!isAuthorized()) {
			// refreshToken returns before its reply arrives, so the request below is built with
			// the token held at this moment.
			refreshToken();
		}
		new TaskRunner.Task<Object>(null) {
			@Override
			protected Object doInBackground() {
				try {
					StringBuilder urlBuilder = new StringBuilder(
							"https://api.weibo.com/2/users/show.json");
					// Produces "...show.json?&uid=<uid>&access_token=<token>"; only the token is
					// URL-encoded.
					urlBuilder.append("?").append("&").append("uid=").append(getUid())
							.append("&").append("access_token=")
							.append(URLEncoder.encode(authStore.getAccessToken(), "UTF-8"));
					// The HTTP call runs on this task's thread; the completion, with type 2, or
					// the error is delivered on the UI thread.
					return FileUtils.jsonToMap(ShareSdkClient.getInstance(AppContextHolder.getContext()).getHttpClient().get(urlBuilder.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					// The exception is returned as the result so onPostExecute can tell it apart
					// from the response map.
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					content.onError(getPlatform(), 0, new Throwable((Exception) result));
				} else {
					content.onComplete(getPlatform(), 2, (Map<String, String>) result);
				}
			}
		}.execute();
	}

	private void refreshToken() {
		// Runs only with a non-empty refresh token. A reply that parses is saved, while a parse
		// failure or a Weibo exception leaves the store unchanged.
		if (authStore != null
				&& (!TextUtils.isEmpty(authStore.getRefreshToken()))) {
			AccessTokenKeeper.refreshToken(appKey, 
					context, new RequestListener() {
						@Override
						public void onComplete(String response) {
							Bundle b = parseBundle(response);
							if (b != null) {
								authStore.updateFromBundle(b);
							}
						}

						@Override
						public void onWeiboException(WeiboException exception) {
						}
					});
		}
	}

	@Override
	public String getSdkVersion() {
		// 留个接口 返回对应版本的SDK
		return "4.1";
	}

	@Override
	public boolean share(ShareParams params, final ShareListener listener) {
		this.shareListener = DeviceIdProvider.wrap(ShareListener.class, listener);
		shareWithAuth(params, this.shareListener);
		return false;
	}
	private ShareListener shareListener;
	private SsoHandler authClient;
	private WbShareHandler shareClient;

	/**
	 * The Weibo client's answer comes back through handleIntent, which reports through shareClient
	 * to the listener.
	 */
	private void doShare(ShareParams params, ShareListener listener) {
		if (activityRef.get() == null || activityRef.get().isFinishing()) {
			// activity为null
			listener.onError(SHARE_MEDIA.SINA,
					new Throwable("传入context错误，请传入Activity"));
			return;
		}
		shareClient = new WbShareHandler(activityRef.get());
		shareClient.registerApp();
		shareClient.shareMessage(new SinaMessageBuilder(params).buildMessage(), false);
	}

	private void shareWithAuth(final ShareParams params,
			final ShareListener listener) {
		// In API-only mode (apiShare true, clientShare false), authorize always runs, even when a
		// valid token exists, and sendStatus posts on success. Otherwise the client share runs,
		// authorizing first only when isAuthorized is false.
		if (ShareConfig.apiShare && !ShareConfig.clientShare) {
			authorize(new ShareContent() {
				@Override
				public void onComplete(SHARE_MEDIA platform,
						int type, Map<String, String> data) {
					sendStatus(params, listener);
				}

				@Override
				public void onError(SHARE_MEDIA platform,
						int type, Throwable throwable) {
					listener.onError(platform, throwable);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform,
						int type) {
					listener.onCancel(platform);
				}
			});
		} else {
			if (isAuthorized()) {
				doShare(params, listener);
			} else {
				authorize(new ShareContent() {
					@Override
					public void onComplete(SHARE_MEDIA platform,
							int type, Map<String, String> data) {
						doShare(params, listener);
					}

					@Override
					public void onError(SHARE_MEDIA platform,
							int type, Throwable throwable) {
						listener.onError(platform, throwable);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform,
							int type) {
						listener.onCancel(platform);
					}
				});
			}
		}

	}

	/**
	 * Builds the text and image on the task thread, then sends the URL-encoded status and the
	 * access token. With an image it uploads multipart data under "pic", which is left out when no
	 * bytes were produced; without one it posts a form. Both listener calls are moved to the UI
	 * thread.
	 */
	private void sendStatus(final ShareParams params, final ShareListener listener) {
		new TaskRunner.Task(null) {
			@Override
			protected Object doInBackground() {
				SinaMessageBuilder builder = new SinaMessageBuilder(params);
				byte[] bytes = builder.getImageBytes(builder.getImageSize());
				Map<String, byte[]> fileContent = null;
				if (builder.getImage() != null) {
				}
				Map<String, String> httpContent = new HashMap<String, String>();
				// The one-argument URLEncoder.encode uses the platform default charset.
				httpContent.put("status", URLEncoder.encode(builder.getText()));
				httpContent.put("access_token",authStore.getAccessToken());
				String result = null;
				if(builder.getImage()!=null){
					Map<String, byte[]> multiData= new HashMap<>();
					if(bytes!=null){
						multiData.put("pic", bytes);
					}
					result= ShareSdkClient.getInstance(AppContextHolder.getContext()).getHttpClient()
							.upload(multiData, "https://api.weibo.com/2/statuses/share.json", httpContent);
				}else{
					result = ShareSdkClient.getInstance(AppContextHolder.getContext()).getHttpClient()
							.post(fileContent, httpContent,
									"https://api.weibo.com/2/statuses/share.json",
									false);
				}
				// Any non-null reply counts as success; the response body is not inspected.
				if (result == null) {
					TaskRunner.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onError(getPlatform(), new Throwable());
						}
					});
					
				} else {
					TaskRunner.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onResult(getPlatform());
						}
					});
					
				}
				return null;
			}
		}.execute();
	}

}
