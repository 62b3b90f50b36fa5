package com.oblatia.framework.ui.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view as tall as the status bar, coloured in its place. */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
