/*
 * Changes the weight of a TextView placed in a LinearLayout. Views with other layout params, or
 * none, are left untouched.
 */
package com.velnenex.calendar.util;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LayoutWeightUtils {

    public static void setLayoutWeight(TextView tv, float weight) {
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        if (lp != null && lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
            llp.weight = weight;
            // Setting the params again makes the view request a new layout, so the new weight
            // takes effect.
            tv.setLayoutParams(llp);
        }
    }
}
