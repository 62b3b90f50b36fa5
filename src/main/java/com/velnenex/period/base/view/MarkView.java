/*
 * A count badge whose setNumber stores the count, shows it as text and sets the visibility;
 * setMarkCount is only an alias for it.
 */
package com.velnenex.period.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A count badge: shows the number, and hides itself while the number is 0.
 */
public class MarkView extends TextView {

    private int number;

    public MarkView(Context context) {
        super(context);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        setText(String.valueOf(number));
        // INVISIBLE keeps the badge's space in the layout, and any non-zero count shows, so -1
        // displays as "-1".
        setVisibility(number != 0 ? VISIBLE : INVISIBLE);
    }

    public void setMarkCount(int count) {
        setNumber(count);
    }
}
