package com.velnenex.calendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velnenex.calendar.R;

/**
 * Asks for the baby's gender: a boy image (iv_boy) and a girl image (iv_girl); the caller binds
 * their clicks.
 */
public class GenderSelectDialog extends Dialog {

    public GenderSelectDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gender_select);
    }
}
