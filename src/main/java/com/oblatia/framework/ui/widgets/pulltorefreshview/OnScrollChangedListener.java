package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;

/** Told when a view scrolls. */
public interface OnScrollChangedListener {
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
