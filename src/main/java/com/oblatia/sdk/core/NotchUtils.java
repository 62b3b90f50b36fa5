package com.oblatia.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchUtils {
    /** True when the activity's window reports a display cutout. */
    public static boolean isNotchScreen(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        try {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            return cutout != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotch(Context context) {
        return isNotchScreen(context);
    }
}
