/*
 * Starts shares, one target at a time. create builds a ShareTask, schedules it on the main thread
 * and returns it, so a listener can still be attached. share first initialises ShareManager with
 * the activity and then creates the task without returning it, so only the passed listener and the
 * registered callbacks hear that share.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Starts shares: each call makes a {@link ShareTask} for one target.
 */
public class ShareControllerFactory {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ShareControllerFactory instance = new ShareControllerFactory();

    public static ShareControllerFactory getInstance() {
        return instance;
    }

    public static ShareTask create(Activity activity, ShareType type, BaseShareInfo info) {
        return create(activity, type, info, null);
    }

    public static ShareTask create(Activity activity, ShareType type, BaseShareInfo info, ShareListener listener) {
        return new ShareTask(activity, type, info, listener).start();
    }

    public void share(Activity activity, ShareType type, BaseShareInfo info, ShareListener listener) {
        ShareManager.getInstance().init(activity);
        create(activity, type, info, listener);
    }

    /**
     * Readies the share SDK for a share from this activity.
     */
    public static void prepare(Activity activity, BaseShareInfo info) {
        ShareManager.getInstance().init(activity);
    }
}
