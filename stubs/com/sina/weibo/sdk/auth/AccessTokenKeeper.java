/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk; the registries serve only the newer,
 * different SDK): a plain stand-in for Weibo sign-in and sharing with only the members the
 * app calls, written from its callers. Without the Weibo client, sign-in fails.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class AccessTokenKeeper {
    /** Token refresh needs the Weibo service; the stand-in answers with an error. */
    public static void refreshToken(String appKey, Context context, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo service not available"));
        }
    }
}
