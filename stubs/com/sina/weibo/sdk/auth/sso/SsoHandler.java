/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk; the registries serve only the newer,
 * different SDK): a plain stand-in for Weibo sign-in and sharing with only the members the
 * app calls, written from its callers. Without the Weibo client, sign-in fails.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        WbAppInfo client = WeiboAppManager.getInstance(activity).getWbAppInfo();
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage(client == null
                    ? "Weibo is not installed" : "Weibo sign-in is not available"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null && data == null) {
            listener.cancel();
        }
    }
}
