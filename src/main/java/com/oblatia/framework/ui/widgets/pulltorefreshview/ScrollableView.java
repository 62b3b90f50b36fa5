package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;

/** A scrolling content view that reports its scrolling and takes an empty view. */
public interface ScrollableView {
    void setScrollListener(OnScrollChangedListener listener);

    void setEmptyViewCompat(View emptyView);
}
