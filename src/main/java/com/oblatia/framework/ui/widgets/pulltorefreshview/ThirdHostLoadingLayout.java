package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;

/**
 * Header for third-party pages: a plain line of text (the host hint) and no progress labels.
 */
public class ThirdHostLoadingLayout extends PullLoadingLayout {

    public ThirdHostLoadingLayout(Context context) {
        super(context, PullToRefreshBase.MODE_PULL_FROM_START, "", "", "");
    }

    public void setHint(String hint) {
        setPullLabel(hint);
        setReleaseLabel(hint);
        setRefreshingLabel(hint);
        textView.setText(hint);
    }
}
