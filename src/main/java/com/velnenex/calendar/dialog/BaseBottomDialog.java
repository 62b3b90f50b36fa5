/*
 * Base for dialogs docked to the bottom of the screen at full screen width, with no title and a
 * bottom animation style, using the layout each subclass returns from getContentLayoutId. The
 * window is set up from the constructor, so getContentLayoutId runs before the subclass
 * constructor body and must not read subclass fields. An exception during setup is printed, and
 * the dialog keeps whatever settings were already applied.
 */
package com.velnenex.calendar.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.period.base.LgDialog;

public abstract class BaseBottomDialog extends LgDialog {
    protected Context context;

    public BaseBottomDialog(Context context) {
        super(context);
        this.context = context;
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(getContentLayoutId());
            getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(0x00FF00));

            Window dialogWindow = this.getWindow();
            ColorDrawable dw = new ColorDrawable(0x00FF00);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DeviceUtils.getScreenWidth(context);
            dialogWindow.setBackgroundDrawable(dw);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogBottomAnimation_NEW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // The width changed during setup is never written back with setAttributes, so full screen
        // width is applied here, after super.show, each time the dialog appears.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DeviceUtils.getScreenWidth(context);
        getWindow().setAttributes(lp);
    }


    public abstract int getContentLayoutId();

}
