package com.oblatia.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The framework's dialog base.
 */
public class d extends Dialog {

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
