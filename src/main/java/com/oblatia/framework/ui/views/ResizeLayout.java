/*
 * Reports only height changes, through one optional listener.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Tells when its height grows back (keyboard closed) or shrinks (keyboard opened). */
public class ResizeLayout extends RelativeLayout {
    private ResizeListener listener;

    public interface ResizeListener {
        void onExpand();

        void onShrink();
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(ResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout, when the old height is 0, and width-only changes are not reported;
        // with no listener nothing is checked.
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        // Growing, say from 1200 to 1800 px, calls onExpand; any shrink calls onShrink.
        if (h > oldh) {
            listener.onExpand();
        } else {
            listener.onShrink();
        }
    }
}
