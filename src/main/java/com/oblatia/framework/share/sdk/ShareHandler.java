/*
 * Lifecycle for a platform handler: onCreate stores the context and the platform keys, setActivity
 * binds the current screen, and then authorize, getUserInfo or share run. Results come back
 * through onActivityResult or handleIntent; the base versions of the optional methods do nothing
 * or answer false, 0 or an empty string.
 */
package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Base of the platform handlers: authorization, user info and sharing on one platform, run
 * from the activity the handler is bound to.
 */
public abstract class ShareHandler {
    protected Context context;
    /**
     * Weak, so a handler kept for reuse does not hold a finished activity; the reference can be
     * cleared, and get() then returns null.
     */
    protected WeakReference<Activity> activityRef;
    private PlatformConfig.BaseConfig config;

    public void onCreate(Context context, PlatformConfig.BaseConfig config) {
        init(context, config);
    }

    public void init(Context context, PlatformConfig.BaseConfig config) {
        this.context = context;
        this.config = config;
    }

    public PlatformConfig.BaseConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public abstract void authorize(ShareContent listener);

    public void deleteAuth(ShareContent listener) {
    }

    public abstract boolean isAuthorized();

    public abstract boolean isInstalled();

    public boolean isSupportAuth() {
        return false;
    }

    public abstract void getUserInfo(ShareContent listener);

    public abstract boolean share(ShareParams params, ShareListener listener);

    /**
     * The default 0 matches any result delivered with request code 0, since ShareSdkClient routes
     * results by this value.
     */
    public int getRequestCode() {
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean canHandleIntent(Intent data) {
        return false;
    }

    public void handleIntent(Intent data) {
    }

    public String getSdkVersion() {
        return "";
    }

    protected void release() {
    }
}
