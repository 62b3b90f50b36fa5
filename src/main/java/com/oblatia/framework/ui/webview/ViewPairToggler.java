/*
 * Keeps two views and sets their enabled flags together, with both disabled at the start. The
 * constructor needs non-null views, while setEnabledState skips any view that is null.
 */
package com.oblatia.framework.ui.webview;

import android.view.View;

/**
 * 控制两个view的可用状态
 *
 */

public class ViewPairToggler {

    private View firstView = null;
    private View secondView = null;

    public ViewPairToggler(View first, View second) {
        firstView = first;
        secondView = second;
        firstView.setEnabled(false);
        secondView.setEnabled(false);
    }

    public void setEnabledState(boolean first, boolean second) {
        if (firstView != null) {
            firstView.setEnabled(first ? true : false);
        }

        if (secondView != null) {
            secondView.setEnabled(second ? true : false);
        }
    }
}
