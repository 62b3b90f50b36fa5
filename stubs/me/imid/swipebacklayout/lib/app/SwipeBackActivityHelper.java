/*
 * Stand-in for the swipeback library (me.imid.swipebacklayout, not served by any registry):
 * only the members the app calls, written from its callers.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout layout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        layout = new SwipeBackLayout(activity);
    }

    /**
     * Wraps the activity's content once it is set.
     */
    public void onPostCreate() {
        layout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        return layout != null ? layout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
