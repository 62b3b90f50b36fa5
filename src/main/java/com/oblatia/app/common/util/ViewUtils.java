package com.oblatia.app.common.util;

import android.content.Context;

/**
 * View measures in pixels.
 */
public class ViewUtils {
    /**
     * The top margin of a list's first row: 10dp.
     */
    public static int getTopMargin(Context context) {
        return Math.round(10 * context.getResources().getDisplayMetrics().density);
    }
}
