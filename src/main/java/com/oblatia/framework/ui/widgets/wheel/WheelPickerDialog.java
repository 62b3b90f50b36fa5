package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;

/** A {@link WheelDialog} over the values of a {@link WheelPickerModel}. */
public class WheelPickerDialog extends WheelDialog {

    public WheelPickerDialog(Context context, WheelPickerModel model) {
        super(context, model);
    }
}
