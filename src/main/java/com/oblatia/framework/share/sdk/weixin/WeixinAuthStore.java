/*
 * Holds one set of authorisation credentials (open id, access token, refresh token and the
 * absolute expiry instant of each token) in memory and mirrors them to a private SharedPreferences
 * file. The constructor loads whatever was last saved, updateFromBundle replaces the values from
 * an authorisation response and writes them straight back, and the validity checks compare the
 * stored expiry instants with the current clock. clear empties both the file and the fields.
 */
package com.oblatia.framework.share.sdk.weixin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.AuthStore;
import com.oblatia.sdk.core.Logger2;

import java.util.HashMap;
import java.util.Map;

public class WeixinAuthStore extends AuthStore {
    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    /**
     * The two expiry keys hold epoch milliseconds in preferences but relative seconds, as strings,
     * in the Bundle read by updateFromBundle.
     */
    private static final String KEY_REFRESH_EXPIRES_IN = "rt_expires_in";
    private static final String KEY_EXPIRES_IN = "expires_in";


    private String openId; //授权用户唯一标识
    private String accessToken;//接口调用凭证
    private String refreshToken; //用户刷新access_token
    private long refreshTokenExpireTime; //refreshToken过期时间
    private long accessTokenExpireTime; //accessToken过期时间

    public WeixinAuthStore(Context context, String sharedPreferencesName) {
        super(context, sharedPreferencesName);
        // Expiry times default to 0, so a fresh store reports both tokens as invalid until a
        // response with expiry values has been saved.
        preferences = context.getSharedPreferences(
                sharedPreferencesName, Context.MODE_PRIVATE);
        openId = preferences.getString(KEY_OPEN_ID, null);
        accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);
        refreshToken = preferences.getString(KEY_REFRESH_TOKEN, null);
        refreshTokenExpireTime = preferences.getLong(KEY_REFRESH_EXPIRES_IN, 0l);
        accessTokenExpireTime = preferences.getLong(KEY_EXPIRES_IN, 0l);
    }

    public WeixinAuthStore updateFromBundle(Bundle values) {
        if (values == null) return this;
        // The three strings are replaced unconditionally, so a key missing from the Bundle leaves
        // that field null, while an absent or empty expiry keeps the previous expiry time.
        openId = values.getString(KEY_OPEN_ID);
        accessToken = values.getString(KEY_ACCESS_TOKEN);
        refreshToken = values.getString(KEY_REFRESH_TOKEN);

        String accessTokenExpireIn = values.getString(KEY_EXPIRES_IN);
        if (!TextUtils.isEmpty(accessTokenExpireIn)) {
            // Seconds become an absolute deadline: "7200" turns into 7,200,000 ms added to now. A
            // non-numeric value makes Long.valueOf throw before anything is saved.
            accessTokenExpireTime = Long.valueOf(accessTokenExpireIn) * 1000L + System.currentTimeMillis();
        }
        String refreshTokenExpireIn = values.getString(KEY_REFRESH_EXPIRES_IN);
        if (!TextUtils.isEmpty(refreshTokenExpireIn)) {
            refreshTokenExpireTime = Long.valueOf(refreshTokenExpireIn) * 1000L + System.currentTimeMillis();
        }
        save();
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Only the three string credentials are copied, expiry times are left out, and a null field is
     * stored as a null value.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(KEY_ACCESS_TOKEN, accessToken);
        map.put(KEY_OPEN_ID, openId);
        map.put(KEY_REFRESH_TOKEN, refreshToken);
        return map;
    }

    public boolean isAccessTokenValid() {
        boolean isTokenNull = TextUtils.isEmpty(accessToken);
        // A deadline equal to the current time already counts as expired.
        boolean isTokenExpire = accessTokenExpireTime - System.currentTimeMillis() <= 0;
        return !isTokenNull && !isTokenExpire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isRefreshTokenValid() {
        boolean isTokenNull = TextUtils.isEmpty(refreshToken);
        boolean isTokenExpire = refreshTokenExpireTime - System.currentTimeMillis() <= 0;
        Logger2.debug("timetree isNull=" + isTokenNull + "   mRefreshTokenTTL=" + refreshTokenExpireTime);
        return !isTokenNull && !isTokenExpire;
    }

    /**
     * Checks presence only and ignores the expiry time; isAccessTokenValid checks both.
     */
    public boolean hasAccessToken() {
        String accessToken = getAccessToken();
        return !TextUtils.isEmpty(accessToken);
    }

    public void clear() {
        // Removes the stored values and resets the in-memory fields.
        preferences.edit().clear().commit();
        openId = null;
        accessToken = null;
        refreshToken = null;
        refreshTokenExpireTime = 0;
        accessTokenExpireTime = 0;
    }

    /**
     * commit writes synchronously, so the values are on disk when this returns.
     */
    public void save() {
        preferences
                .edit()
                .putString(KEY_OPEN_ID, openId)
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .putLong(KEY_REFRESH_EXPIRES_IN, refreshTokenExpireTime)
                .putLong(KEY_EXPIRES_IN, accessTokenExpireTime)
                .commit();
    }
}
