/*
 * Central entry point for sharing. It is a lazily created singleton. Once init has run, it copies
 * per-platform app ids, keys and extras from its PlatformKeyConfig into the static ShareConfig,
 * then routes dialogs, controller creation, authorization, platform-info requests and activity
 * callbacks to a ShareSdkClient. Call init before authorize, isAuthorized or share, because those
 * use shareSdk without a null check. onActivityResult and onNewIntent instead do nothing while it
 * is still null. Controllers come from ShareControllerFactory, and listener bookkeeping lives in
 * ShareCallbackManager.
 */
package com.oblatia.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.controller.ShareCallbackManager;
import com.oblatia.framework.share.controller.ShareControllerFactory;
import com.oblatia.framework.share.controller.ShareTask;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareConfig;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareSdkClient;
import com.oblatia.framework.share.ui.ShareDialog;
import com.oblatia.sdk.core.Logger2;

import java.util.Map;

public class ShareManager
{
    /**
     * Source of the appId, appKey and extra values for each ShareType that the configure methods
     * read. It is exposed through getCallbackManager.
     */
    private PlatformKeyConfig callbackManager;

    /**
     * Null until init runs.
     */
    private ShareSdkClient shareSdk;

    public static ShareManager getInstance()
    {
        return ShareManagerHolder.instance;
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization guarantees it is built once even across threads.
     */
    static class ShareManagerHolder
    {
        static ShareManager instance = new ShareManager();
    }

    /**
     * Calling ShareCallbackManager.getInstance here forces that singleton to be built, so its
     * activity lifecycle listener is registered before any share starts.
     */
    private ShareManager()
    {
        callbackManager = new PlatformKeyConfig();
        ShareConfig.compressCheckEnabled = false;
        ShareCallbackManager.getInstance();
    }

    public ShareManager init(Activity activity)
    {
        // Passes the application context, so the client is handed the application rather than the
        // caller's activity.
        shareSdk = ShareSdkClient.getInstance(activity.getApplicationContext());
        applyConfigs();
        return this;
    }

    public void applyConfigs()
    {
        // Each step returns this so the calls chain. Order matters where two steps write the same
        // ShareConfig setting: both QQ zone steps call setQqZone, and both Weixin steps call
        // setWeixin, with WX_FRIENDS running last.
        configureSina().configureQqZone().configureQqZoneExtra().configureWxCircles().configureWxFriends().finishConfigure();
    }

    private ShareManager configureWxCircles()
    {
        ShareConfig.setWeixin(callbackManager.getPlatformKeys().get(ShareType.WX_CIRCLES).appId, callbackManager.getPlatformKeys().get(ShareType.WX_CIRCLES).appKey);
        return this;
    }

    private ShareManager configureWxFriends()
    {
        ShareConfig.setWeixin(callbackManager.getPlatformKeys().get(ShareType.WX_FRIENDS).appId, callbackManager.getPlatformKeys().get(ShareType.WX_FRIENDS).appKey);
        // The WX_FRIENDS extra replaces ShareConfig.weixinExtra only when it is non-empty. A null
        // or "" value leaves any earlier value in place.
        String wxFriendsValue = callbackManager.getPlatformKeys().get(ShareType.WX_FRIENDS).extra;
        if (!TextUtils.isEmpty(wxFriendsValue))
        {
            ShareConfig.weixinExtra = wxFriendsValue;
        }
        return this;
    }

    private ShareManager configureQqZone()
    {
        ShareConfig.setQqZone(callbackManager.getPlatformKeys().get(ShareType.QQ_ZONE).appId, callbackManager.getPlatformKeys().get(ShareType.QQ_ZONE).appKey);
        return this;
    }

    private ShareManager configureQqZoneExtra()
    {
        ShareConfig.setQqZone(callbackManager.getPlatformKeys().get(ShareType.QQ_ZONE).appId, callbackManager.getPlatformKeys().get(ShareType.QQ_ZONE).appKey);
        return this;
    }

    private ShareManager configureSina()
    {
        ShareConfig.setSina(callbackManager.getPlatformKeys().get(ShareType.SINA).appId, callbackManager.getPlatformKeys().get(ShareType.SINA).appKey);
        String sinaValue = callbackManager.getPlatformKeys().get(ShareType.SINA).extra;
        // Same rule as for WX_FRIENDS, written as an explicit null and length check.
        if (sinaValue != null && sinaValue.length() > 0)
        {
            ShareConfig.sinaExtra = sinaValue;
        }
        return this;
    }

    /**
     * Does no work and only ends the chain.
     */
    private ShareManager finishConfigure()
    {
        return this;
    }

    /**
     * Returns the dialog after showing it, or null if construction or show throws. The error is
     * logged, not rethrown.
     */
    public ShareDialog showShareDialog(Activity activity, BaseShareInfo info, ShareInfoProvider provider)
    {
        ShareDialog dialog = null;
        try
        {
            dialog = new ShareDialog(activity, info, provider);
            dialog.show();
        }
        catch (Exception e)
        {
            Logger2.error(e.getLocalizedMessage());
            dialog = null;
        }
        return dialog;
    }

    /**
     * A null dialog or a failing show is caught and logged, so the caller gets no signal that
     * nothing appeared.
     */
    public void showDialog(ShareDialog dialog)
    {
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            Logger2.error(e.getLocalizedMessage());
        }
    }

    public ShareTask createDirectController(Activity activity, ShareType type, BaseShareInfo info)
    {
        // Marks the info as a direct share before the factory sees it. A null info is passed on
        // unchanged.
        if (info != null)
            info.setDirectShare(true);
        return ShareControllerFactory.create(activity, type, info);
    }

    public ShareTask createController(Activity activity, ShareType type, BaseShareInfo info)
    {
        return ShareControllerFactory.create(activity, type, info);
    }

    public PlatformKeyConfig getCallbackManager()
    {
        return callbackManager;
    }

    /**
     * The callback is optional. onStart fires synchronously before the SDK request; onComplete,
     * onError and onCancel arrive later from the SDK listener, each tagged with the requested
     * type.
     */
    public void authorize(Activity activity, final ShareType type, final ShareCallback callback)
    {
        if (callback != null)
            callback.onStart(type);
        shareSdk.authorize(activity, type.getShareMedia(), new ShareContent()
        {

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
            {
                // Copies each SDK result pair into a Bundle as a char sequence. Null data yields
                // an empty bundle, not null.
                Bundle bundle = new Bundle();
                if (data != null)
                {
                    for (Map.Entry<String, String> entry : data.entrySet())
                    {
                        bundle.putCharSequence(entry.getKey(), entry.getValue());
                    }
                }
                if (callback != null)
                    callback.onComplete(bundle, type);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t)
            {
                // Wraps the SDK action code and the throwable's message in an AuthException.
                if (callback != null)
                    callback.onError(new AuthException(action, t.getMessage()), type);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action)
            {
                if (callback != null)
                    callback.onCancel(type);
            }
        });
    }

    public boolean isAuthorized(Activity activity, ShareType type)
    {
        return shareSdk.isAuthorized(activity, type.getShareMedia());
    }

    /**
     * Chooses the media passed to getPlatformInfo. QZONE becomes QQ, and WX_FRIENDS and WX_CIRCLES
     * both become WEIXIN whatever their own media is. The listener then receives the SDK's action
     * code and data map unchanged.
     */
    public void share(Activity activity, ShareType type, final ShareActionListener listener)
    {
        if (listener != null)
            listener.onStart();
        SHARE_MEDIA share_media = type.getShareMedia();
        if (share_media == SHARE_MEDIA.QZONE)
            share_media = SHARE_MEDIA.QQ;
        if (type == ShareType.WX_FRIENDS || type == ShareType.WX_CIRCLES)
            share_media = SHARE_MEDIA.WEIXIN;
        shareSdk.getPlatformInfo(activity, share_media, new ShareContent()
        {

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
            {
                if (listener != null)
                    listener.onComplete(action, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t)
            {
                if (listener != null)
                    listener.onError(action, t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action)
            {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    /**
     * Exceptions are printed, not propagated, so a failing SDK call cannot escape the host
     * activity's callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        try
        {
            if (shareSdk != null)
                shareSdk.onActivityResult(requestCode, resultCode, intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent intent)
    {
        try
        {
            if (shareSdk != null)
                shareSdk.onNewIntent(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ShareSdkClient getShareSdk()
    {
        return shareSdk;
    }


    /**
     * Checks by a fixed package name through the application context.
     */
    public boolean isWeixinInstalled(Context context) {
        return isAppInstalled(context.getApplicationContext(),"com.tencent.mm");
    }

    public boolean isQqInstalled(Context context) {
        return isAppInstalled(context.getApplicationContext(),"com.tencent.mobileqq");
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not present. That
     * exception is caught and leaves the result false. Flags 0 asks for no extra metadata.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        boolean installed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packagename, 0);
            if(info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Delegates to ShareCallbackManager. Any exception is printed and swallowed.
     */
    public void resetActivity(Activity activity)
    {
        try
        {
            ShareCallbackManager.getInstance().resetActivity(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
