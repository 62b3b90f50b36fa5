/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk; the registries serve only the newer,
 * different SDK): a plain stand-in for Weibo sign-in and sharing with only the members the
 * app calls, written from its callers. Without the Weibo client, sign-in fails.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WbAppInfo;

public class WeiboAppManager {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Context context;

    private WeiboAppManager(Context context) {
        this.context = context;
    }

    public static WeiboAppManager getInstance(Context context) {
        return new WeiboAppManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The installed Weibo client, or null. */
    public WbAppInfo getWbAppInfo() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return new WbAppInfo(WEIBO_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
