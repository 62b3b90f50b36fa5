/*
 * Singleton registry that maps each activity to the ShareListener objects registered for it, keyed
 * by the decimal string of the activity's hashCode. It also points the SDK's platform handlers at
 * the current activity. Its constructor subscribes to ActivityStackHolder lifecycle events so
 * that, 20 seconds after an activity is destroyed, that activity's listener list is cleared and
 * dropped. getCallbacks is the read side, and callers must build keys the same way. Two activities
 * with equal hash codes share one entry.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareSdkClient;
import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareCallbackManager
{
    private static String logTag = "ShareCallBackManager";
    /**
     * The values are mutable lists that getCallbacks hands out directly, so changes made through a
     * returned list show up here.
     */
    private HashMap<String, List<ShareListener>> callbacks;

    public static ShareCallbackManager getInstance()
    {
        return CallbackManagerHolder.instance;
    }

    static class CallbackManagerHolder
    {
        static ShareCallbackManager instance = new ShareCallbackManager();
    }

    private ShareCallbackManager()
    {
        callbacks = new HashMap<String, List<ShareListener>>();
        // Registered once, because the holder creates a single instance. Only onActivityDestroyed
        // has a body.
        ActivityStackHolder.getInstance().addActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityStopped(Activity activity)
            {

            }

            @Override
            public void onActivityStarted(Activity activity)
            {

            }

            @Override
            public void onActivityResumed(Activity activity)
            {

            }

            @Override
            public void onActivityPaused(Activity activity)
            {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {

            }

            @Override
            public void onActivityDestroyed(final Activity activity)
            {
                // Key and name are computed here so the delayed Runnable refers only to these two
                // strings, not to the destroyed activity.
                final String key = "" + activity.hashCode();
                final String activityName = activity.getClass().getSimpleName();
                // 移除系列callback
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Logger2.log(logTag, "onActivityDestroyed removeCallback activityName:"
                                + activityName);
                        // Runs 20 * 1000 = 20,000 ms after destruction, on the thread whose Looper
                        // created the Handler. If resetActivity or an earlier removal already
                        // dropped the key, this finds no list and does nothing.
                        removeCallbacks(key);
                    }
                }, 20 * 1000);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {

            }
        });
    }

    /**
     * Drops every listener registered under this activity's key, then binds the five platform
     * handlers to it.
     */
    public void resetActivity(Activity activity)
    {
        removeCallbacks("" + activity.hashCode());
        bindShareHandlers(activity);
    }

    public void bindShareHandlers(Activity activity)
    {
        // A null activity returns before the client is fetched. Otherwise QQ, QZONE, WEIXIN,
        // WEIXIN_CIRCLE and SINA each get setActivity, with false as getHandler's second argument.
        if (activity == null)
            return;
        ShareSdkClient shareSdk = ShareSdkClient.getInstance(AppContext.getContext());
        shareSdk.getHandler(SHARE_MEDIA.QQ, false).setActivity(activity);
		shareSdk.getHandler(SHARE_MEDIA.QZONE, false).setActivity(activity);
		shareSdk.getHandler(SHARE_MEDIA.WEIXIN, false).setActivity(activity);
		shareSdk.getHandler(SHARE_MEDIA.WEIXIN_CIRCLE, false).setActivity(activity);
		shareSdk.getHandler(SHARE_MEDIA.SINA, false).setActivity(activity);
    }

    public void addCallback(Activity activity, ShareListener callback)
    {
        try
        {
            if (callback != null)
            {
                // Without an activity, the listener goes under the fixed key "1111" in a new
                // one-element list. That list replaces whatever was stored there, so only the
                // latest such listener is kept.
                if (activity == null)
                {
                    List<ShareListener> list = new ArrayList<ShareListener>();
                    list.add(callback);
                    callbacks.put("1111", list);
                    Logger2.log(logTag, "addCallback1 key:" + 1111 + " callbacksize:" + list.size());
                }
                else
                {
                    Logger2.log(logTag, "addCallback activityName:" + activity.getClass().getSimpleName());
                    String key = "" + activity.hashCode();
                    // The first listener for a key creates its list. Later ones are appended
                    // unless the list already contains an equal one, so registering the same
                    // listener twice keeps one copy.
                    if (!callbacks.containsKey(key))
                    {
                        List<ShareListener> list = new ArrayList<ShareListener>();
                        list.add(callback);
                        callbacks.put(key, list);
                        Logger2.log(logTag, "addCallback2 key:" + key + " callbacksize:" + list.size());
                    }
                    else
                    {
                        List<ShareListener> list = callbacks.get(key);
                        if (!list.contains(callback))
                        {
                            list.add(callback);
                            Logger2.log(logTag, "addCallback3 key:" + key + " callbacksize:" + list.size());
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Matches by identity (==), not equals, and removes the listener from every key's list. Lists
     * left empty stay in the map.
     */
    public void removeCallback(ShareListener callback)
    {
        try
        {
            for (Map.Entry<String, List<ShareListener>> entry : callbacks.entrySet())
            {
                List<ShareListener> list = entry.getValue();
                if (list != null)
                {
                    // Removing through Iterator.remove lets the loop delete during traversal
                    // without a ConcurrentModificationException.
                    Iterator<ShareListener> iter = list.iterator();
                    while (iter.hasNext())
                    {
                        ShareListener item = iter.next();
                        if (item == callback)
                        {
                            iter.remove();
                            Logger2.log(logTag, "removeCallback4" + " success");
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The list is cleared before its key is removed, so a caller still holding it from
     * getCallbacks sees it empty.
     */
    private void removeCallbacks(String key)
    {
        try
        {
            if (key != null)
            {
                List<ShareListener> list = callbacks.get(key);
                if (list != null)
                {
                    Logger2.log(logTag, "removeCallback key:" + key + " callbacksize:" + list.size());
                    list.clear();
                    callbacks.remove(key);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. A null or unknown key yields a fresh empty list that is not stored. A
     * known key yields the stored list itself.
     */
    public List<ShareListener> getCallbacks(String key)
    {
        List<ShareListener> list = null;
        if (key != null)
        {
            list = callbacks.get(key);
            if (list == null)
                list = new ArrayList<ShareListener>();
        }
        else
        {
            list = new ArrayList<ShareListener>();
        }
        return list;
    }
}
