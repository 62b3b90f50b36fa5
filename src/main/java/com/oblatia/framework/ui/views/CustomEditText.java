package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An edit box whose content is set with the cursor at its end. */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentText(CharSequence text) {
        setText(text);
        setSelection(getText().length());
    }
}
