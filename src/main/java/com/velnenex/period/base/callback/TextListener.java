package com.velnenex.period.base.callback;

/**
 * Callbacks of text input views.
 */
public class TextListener {

    public interface TextCallback {
        void onTextChanged(CharSequence s, int start, int before, int count);

        /**
         * The whole text after each change.
         */
        void onText(CharSequence text);
    }
}
