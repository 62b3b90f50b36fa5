package com.oblatia.sdk.core;

import android.content.Context;
import android.view.View;

public class ViewSkinUtils {
    /** Sets the skin's background resource on the view. */
    public static void setSkinBackground(Context context, View view, int resId) {
        BackgroundHelper.setBackgroundRes(context, view, resId);
    }
}
