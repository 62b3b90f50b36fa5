package com.oblatia.sdk.core;

import android.content.Context;
import android.view.View;

public class BackgroundHelper {
    /** Sets the drawable resource as the view's background; nothing for a null view or id 0. */
    public static void setBackgroundRes(Context context, View view, int resId) {
        if (view != null && resId != 0) {
            view.setBackgroundResource(resId);
        }
    }
}
