/*
 * Stand-in for the swipeback library (me.imid.swipebacklayout, not served by any registry):
 * only the members the app calls, written from its callers.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class Utils {
    /**
     * Lets the screen below show while the activity is dragged away.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
