package com.oblatia.framework.share.sdk.qq;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.share.sdk.AuthStore;
import com.oblatia.sdk.core.Logger2;

/**
 * Keeps the QQ token, uid and expiry in the preferences file passed to AuthStore. They are loaded
 * once, at construction.
 */
public class TencentAuthStore extends AuthStore {
    /** The Constant KEY_EXPIRES_IN. */
    private final static String KEY_EXPIRES_IN = "expires_in";
    /** The Constant KEY_ACCESS_TOKEN. */
    private final static String KEY_ACCESS_TOKEN = "access_token";
    /** The Constant KEY_UID. */
    private final static String KEY_UID = "uid";

    /** The access token. */
    private String accessToken = null;
    /** The expires in. */
    private static String expiresIn = null;
    /** The uid. */
    private String uid = null;

    /**
     * Instantiates a new tencent auth store.
     *
     * @param context
     *            the context
     * @param storeFileName
     *            the store file name
     */
    public TencentAuthStore(Context context , String storeFileName) {
        // Keys never written stay null, so isSessionValid is false. expiresIn is static, so this
        // also replaces the value that every other instance returns.
        super(context , storeFileName);
        accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);
        uid = preferences.getString(KEY_UID, null);
        expiresIn = preferences.getString(KEY_EXPIRES_IN, null);
    }

    /**
     * Gets the access token.
     *
     * @return the access token
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Gets the expires in.
     *
     * @return the expires in
     */
    public static String getExpiresIn() {
        return expiresIn;
    }

    /**
     * Gets the uid.
     *
     * @return the uid
     */
    public String getUid() {
        return this.uid;
    }

    /**
     * Update from bundle.
     *
     * @param values
     *            the values
     * @return the tencent auth store
     */
    public TencentAuthStore updateFromBundle(Bundle values) {
        // Any key absent from the bundle sets its field to null. Nothing is written to storage
        // until saveSession.
        this.accessToken = values.getString(KEY_ACCESS_TOKEN);
        expiresIn = values.getString(KEY_EXPIRES_IN);
        this.uid = values.getString(KEY_UID);
        return this;
    }

    public String getOpenId() {
        return this.uid;
    }

    public boolean isSessionValid() {
        // Only checks that a token exists. expiresIn is never compared with any time.
        return (this.accessToken != null);
    }

    public String getExpiresValue() {
        return expiresIn;
    }

    public void saveSession() {
        // commit writes synchronously on the calling thread.
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_EXPIRES_IN, expiresIn)
                .putString(KEY_UID, uid).commit();
        Logger2.log("save auth succeed");
    }

    public void clearSession() {
        // Removes every key in this preferences file and resets the in-memory fields.
        preferences.edit().clear().commit();
        this.accessToken = null;
        expiresIn = null;
        this.uid = null;
    }

}
