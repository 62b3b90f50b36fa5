package com.oblatia.framework.base;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The framework's dialog base ({@link FrameworkDialog}) under the short name its callers use.
 */
public class d extends FrameworkDialog {

    public d(Context context) {
        super(context);
    }

    public d(Context context, int theme) {
        super(context, theme);
    }

    protected d(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
