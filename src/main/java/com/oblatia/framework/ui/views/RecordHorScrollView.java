/*
 * Adds nothing to the platform horizontal scroll view; its two constructors only let it be built
 * in code or inflated from a layout.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The horizontal strip of a record row's events. */
public class RecordHorScrollView extends HorizontalScrollView {

    public RecordHorScrollView(Context context) {
        super(context);
    }

    public RecordHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
