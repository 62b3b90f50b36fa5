/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk; the registries serve only the newer,
 * different SDK): a plain stand-in for Weibo sign-in and sharing with only the members the
 * app calls, written from its callers. Without the Weibo client, sign-in fails.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
