/*
 * An EditText that takes a numeric code of at most CODE_LENGTH characters. A TextWatcher passes
 * onTextChanged straight through and reports afterTextChanged as onText to the one callback set
 * through setTextCallback. Until a callback is set, changes reach no one.
 */
package com.velnenex.period.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velnenex.period.base.callback.TextListener;

/**
 * Input for a 6-digit verification code; hands each change to a TextListener.TextCallback.
 */
public class VerificationCodeView extends EditText {

    public static final int CODE_LENGTH = 6;

    private TextListener.TextCallback textCallback;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces every existing filter, including a length set in XML; pasted text
        // longer than 6 characters is cut to 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textCallback != null) {
                    textCallback.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The Editable is the live buffer, so a callback that keeps it sees later edits;
                // toString keeps a snapshot.
                if (textCallback != null) {
                    textCallback.onText(s);
                }
            }
        });
    }

    /**
     * Passing null stops the forwarding.
     */
    public void setTextCallback(TextListener.TextCallback callback) {
        this.textCallback = callback;
    }
}
