/*
 * Keeps the Weibo authorization (access token, refresh token, uid, expiry time) and a follow flag
 * in memory, mirrored in the preferences the base class opens under the given name. The
 * constructor loads every value. updateFromBundle overwrites the token fields from a Bundle and
 * saves them, and isAuthorized checks the token against the expiry. setFollow and clear write to
 * the preferences at once with commit.
 */
package com.oblatia.framework.share.sdk.sina;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.AuthStore;
import com.oblatia.sdk.core.Logger2;

public class SinaAuthStore extends AuthStore {

	private String accessKey;
	private String refreshToken;
	private String accessSecret;
	private String accessToken;
	private String uid;
	/**
	 * Absolute expiry time in milliseconds since the epoch, even though it is stored under
	 * "expires_in"; 0 means unknown and makes isAuthorized return false.
	 */
	private long expiresAt;

	private static final String KEY_ACCESS_KEY = "access_key";
	public static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_ACCESS_SECRET = "access_secret";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_UID = "uid";
	public static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_IS_FOLLOW="isfollow";
	
	
	public SinaAuthStore(Context context, String name) {
		super(context, name);
		accessKey = preferences.getString(KEY_ACCESS_KEY, null);
		refreshToken = preferences.getString(KEY_REFRESH_TOKEN, null);
		accessSecret = preferences.getString(KEY_ACCESS_SECRET, null);
		accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);
		uid = preferences.getString(KEY_UID, null);
		// A missing key gives 0, so a fresh install starts out unauthorized.
		expiresAt = preferences.getLong(KEY_EXPIRES_IN, 0);
		isFollow=preferences.getBoolean(KEY_IS_FOLLOW, false);
	}

	public String getAccessToken() {
		return accessToken;
	}
	public String getRefreshToken() {
		return refreshToken;
	}

	/**
	 * Each of the three strings is replaced even when the Bundle lacks its key, so a missing key
	 * becomes null. A missing or non-numeric expiry throws inside parseLong, is caught, and keeps
	 * the previous expiresAt. A null bundle changes and saves nothing.
	 */
	public SinaAuthStore updateFromBundle(Bundle bundle) {
		if (bundle != null) {
			accessToken = bundle.getString(KEY_ACCESS_TOKEN);
			refreshToken = bundle.getString(KEY_REFRESH_TOKEN);
			uid = bundle.getString(KEY_UID);
			try {
				expiresAt = Long.parseLong(bundle.getString(KEY_EXPIRES_IN));
			} catch (Exception e) {
				e.printStackTrace();
			}
			save();
		}
		return this;
	}

	public String getUid() {
		Logger2.debug("xxxxxx  muid=" + uid);
		return uid;
	}

	public boolean hasAccessToken() {
		return !TextUtils.isEmpty(accessToken);
	}

	public boolean isAuthorized() {
		boolean result = hasAccessToken();
		// Example: expiresAt 1000 ms before now gives -1000, so the token is expired; an expiry
		// equal to now also counts as expired.
		boolean expired = (expiresAt - System.currentTimeMillis()) <= 0;
		result = result && !expired;
		return result;
	}
	private boolean isFollow;
	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		// Both the in-memory flag and the preferences change, so isFollow() returns the new value.
		this.isFollow = isFollow;
		preferences.edit().putBoolean(KEY_IS_FOLLOW, isFollow).commit();
	}
	
	/**
	 * Writes all six auth values in a single synchronous commit; the follow flag is left as it is.
	 */
	public void save() {
		preferences.edit().putString(KEY_ACCESS_KEY, accessKey)
				.putString(KEY_ACCESS_SECRET, accessSecret)
				.putString(KEY_ACCESS_TOKEN, accessToken)
				.putString(KEY_REFRESH_TOKEN, refreshToken)
				.putString(KEY_UID, uid).putLong(KEY_EXPIRES_IN, expiresAt)
				.commit();
		Logger2.info("save auth succeed");
	}

	public void clear() {
		// Memory is reset before the file is emptied, so the getters match the cleared
		// preferences.
		accessKey = null;
		accessSecret = null;
		accessToken = null;
		uid = null;
		expiresAt = 0;
		refreshToken = null;
		isFollow = false;
		// Clearing the whole file also drops the follow flag.
		preferences.edit().clear().commit();
	}

}
