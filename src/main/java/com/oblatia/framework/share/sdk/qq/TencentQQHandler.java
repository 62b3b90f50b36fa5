/*
 * Connects sign-in and sharing to QQ, or to QZone when built for it, through the Tencent SDK.
 * authorize and share each put a new listener in pending and then start the SDK call. The answer
 * comes back through onActivityResult, which hands it to that listener, so only the latest
 * request's listener is reached. A successful sign-in writes its values into the auth store, which
 * is created on first use and which isAuthorized reads.
 */
package com.oblatia.framework.share.sdk.qq;

import android.app.Activity;

import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.util.FileUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import android.content.Intent;
import android.os.Bundle;

/**
 * QQ and QZone through the QQ SDK: sign-in keeps its token in a {@link TencentAuthStore};
 * shares are built by {@link QQShareParams} or {@link QZoneShareParams}.
 */
public class TencentQQHandler extends TencentSSOHandler {
    static final int REQUEST_CODE = 10103;
    private final SHARE_MEDIA media;
    private TencentAuthStore authStore;
    private IUiListener pending;

    public TencentQQHandler(SHARE_MEDIA media) {
        this.media = media;
    }

    /**
     * Created on first use under a name built from QQ, even when this handler serves QZone, so
     * both build their store under the same name.
     */
    private TencentAuthStore store() {
        if (authStore == null) {
            authStore = new TencentAuthStore(getContext(), "quavolix" + SHARE_MEDIA.QQ.toString());
        }
        return authStore;
    }

    private Activity activity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void authorize(final ShareContent content) {
        // When the app id check fails or the activity is gone, fails at once through the listener,
        // before pending is replaced.
        if (!isAppIdValid() || activity() == null) {
            content.onError(media, 0, new Throwable("QQ is not set up or no activity"));
            return;
        }
        pending = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The SDK answer is turned into a bundle, saved to the store, and then passed on
                // as a map of strings.
                Bundle values = jsonToBundle(response);
                store().updateFromBundle(values);
                content.onComplete(media, 0, FileUtils.bundleToMap(values));
            }

            @Override
            public void onError(UiError error) {
                content.onError(media, 0, new Throwable(error.errorMessage));
            }

            @Override
            public void onCancel() {
                content.onCancel(media, 0);
            }
        };
        tencent.login(activity(), "all", pending);
    }

    @Override
    public boolean isAuthorized() {
        return store().isSessionValid();
    }

    @Override
    public boolean isInstalled() {
        return tencent != null && tencent.isQQInstalled(getContext());
    }

    @Override
    public boolean isSupportAuth() {
        return true;
    }

    /**
     * QQ's sign-in answer carries the user's openid; it is what is handed on.
     */
    @Override
    public void getUserInfo(final ShareContent content) {
        authorize(content);
    }

    @Override
    public boolean share(ShareParams params, final ShareListener listener) {
        if (!isAppIdValid() || activity() == null) {
            listener.onError(media, new Throwable("QQ is not set up or no activity"));
            return false;
        }
        pending = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onResult(media);
            }

            @Override
            public void onError(UiError error) {
                listener.onError(media, new Throwable(error.errorMessage));
            }

            @Override
            public void onCancel() {
                listener.onCancel(media);
            }
        };
        // Any media other than QZone, including QQ itself, goes to shareToQQ with the QQ bundle.
        if (media == SHARE_MEDIA.QZONE) {
            tencent.shareToQzone(activity(), new QZoneShareParams(params).buildBundle(), pending);
        } else {
            tencent.shareToQQ(activity(), new QQShareParams(params).buildBundle(), pending);
        }
        // True only means the request was handed to the SDK; the outcome arrives later through
        // pending.
        return true;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the most recent pending listener; authorize or share must have
        // run first for it to be set.
        Tencent.onActivityResultData(requestCode, resultCode, data, pending);
    }
}
