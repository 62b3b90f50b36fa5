package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header or footer shown while a list is pulled: shows the pull, release and refreshing labels.
 */
public abstract class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    public abstract void setPullLabel(String pullLabel);

    public abstract void setReleaseLabel(String releaseLabel);

    public abstract void setRefreshingLabel(String refreshingLabel);

    public abstract void setTextColor(int color);

    /** Shows the pull label. */
    public abstract void pullToRefresh();

    /** Shows the release label. */
    public abstract void releaseToRefresh();

    /** Shows the refreshing label and the progress. */
    public abstract void refreshing();

    /** Back to the pull label, progress hidden. */
    public abstract void reset();

    /** Back to the initial layout. */
    public void resetLayout() {
        reset();
    }
}
