/*
 * Sets a view's top margin from a dp value converted to pixels; a null view, or one whose layout
 * params carry no margins, is left unchanged.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /** Sets the view's top margin, given in dp. */
    public static void setSectionMargin(Context context, View view, int marginDp) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = DeviceUtils.dpToPx(context, marginDp);
        // Assigning the params again makes the view request a new layout.
        view.setLayoutParams(lp);
    }
}
