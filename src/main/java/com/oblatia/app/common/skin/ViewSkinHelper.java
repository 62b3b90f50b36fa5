/*
 * Lazily created singleton that sets a text colour or a background drawable on a view from
 * resource ids, doing nothing when the view is null.
 */
package com.oblatia.app.common.skin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Applies a colour or drawable resource to a view, as the current skin gives it.
 */
public class ViewSkinHelper {
    private static ViewSkinHelper instance;

    public static synchronized ViewSkinHelper getInstance() {
        if (instance == null) {
            instance = new ViewSkinHelper();
        }
        return instance;
    }

    public void applyTextColor(Activity activity, TextView view, int colorRes) {
        if (view != null) {
            // The colour is loaded as a ColorStateList, so pressed or disabled states defined in
            // the resource take effect; the activity must not be null.
            view.setTextColor(activity.getResources().getColorStateList(colorRes));
        }
    }

    public void applyBackground(Activity activity, View view, int drawableRes) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }
}
