/*
 * Shares one instance that sets a page's requested orientation from an int code, where 1 requests
 * landscape and 0 portrait.
 */
package com.oblatia.framework.ui.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Turns a page to portrait (0) or landscape (1) when a page asks for it. */
public class OrientationManager {
    private static final OrientationManager INSTANCE = new OrientationManager();

    public static OrientationManager getInstance() {
        return INSTANCE;
    }

    public void setOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        // Any other code, like a null activity, leaves the page's requested orientation as it was.
        if (orientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
