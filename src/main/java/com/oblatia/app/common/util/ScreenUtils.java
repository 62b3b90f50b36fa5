/*
 * Reads the display width in pixels from the context's resources.
 */
package com.oblatia.app.common.util;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
