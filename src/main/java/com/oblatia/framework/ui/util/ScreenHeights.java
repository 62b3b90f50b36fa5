/*
 * Returns the screen height in pixels, computed once and then served from a static cache to every
 * later call, whatever context is passed. Devices reported as having a notch on API above 17 use
 * the display's real metrics; others use the DeviceUtils helper.
 */
package com.oblatia.framework.ui.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NotchUtils;

/**
 * 获取屏幕高度，异形屏取真实高度，结果会被缓存
 *
 */
public class ScreenHeights {

    /**
     * Zero means not yet computed, so a computation that yields 0 is repeated on the next call.
     */
    private static int cachedHeight = 0;

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (cachedHeight != 0) {
            return cachedHeight;
        }
        // 非 Activity 时尽量改用栈顶 Activity
        if (!(context instanceof Activity)) {
            // A non-Activity context is swapped for the top activity of the stack when one exists,
            // and kept otherwise.
            Activity activity = ActivityStackHolder.getInstance().getActivityStack().getTopActivity();
            if (activity != null) {
                context = activity;
            }
        }

        if (NotchUtils.hasNotch(context) && Build.VERSION.SDK_INT > 17) {
            cachedHeight = getRealScreenHeight(context);
        } else {
            cachedHeight = DeviceUtils.getScreenHeight(context);
        }
        return cachedHeight;
    }

    @RequiresApi(api = 17)
    private static int getRealScreenHeight(Context context) {
        DisplayMetrics dm = null;
        if (dm == null) {
            dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        }
        // getRealMetrics reports the full display size, including areas such as system bars that
        // the regular metrics can leave out.
        return dm.heightPixels;
    }
}
