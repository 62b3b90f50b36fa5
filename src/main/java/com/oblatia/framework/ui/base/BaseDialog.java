/*
 * Dialog base that, before normal dispatch, reports each touch it receives to the touch statistics
 * manager, together with the activity currently on top of the activity stack.
 */
package com.oblatia.framework.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.ui.touchstatics.TouchStaticsManager;

public class BaseDialog extends com.oblatia.framework.base.FrameworkDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is recorded before super dispatch, so it is counted even when the dialog
        // consumes it. The event is passed on unchanged, and the return value comes from super.
        TouchStaticsManager.getInstance().handleTouch(ActivityStackHolder.getInstance().getActivityStack().getCurrentActivity(), event);
        return super.dispatchTouchEvent(event);
    }
}
