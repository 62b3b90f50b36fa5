package com.oblatia.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The framework's dialog base.
 */
public class FrameworkDialog extends Dialog {

    public FrameworkDialog(Context context) {
        super(context);
    }

    public FrameworkDialog(Context context, int theme) {
        super(context, theme);
    }

    protected FrameworkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
