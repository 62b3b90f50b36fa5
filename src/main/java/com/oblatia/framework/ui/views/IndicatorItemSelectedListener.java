/*
 * Maps each gallery selection to a real position and hands it first to the indicator, then to the
 * optional position listener; either may be null.
 */
package com.oblatia.framework.ui.views;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.oblatia.framework.ui.listener.PositionListener;

/**
 * Moves the indicator to the gallery's selected item (its real position, for looping adapters)
 * and passes the position on.
 */
public class IndicatorItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final YiPageIndicator indicator;
    private PositionListener positionListener;

    public IndicatorItemSelectedListener(YiPageIndicator indicator) {
        this.indicator = indicator;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        int real = position;
        // When the adapter repeats its items and reports a real count, the position is taken
        // modulo that count, so with 3 real items position 7 becomes 1. A count of zero or less
        // gives 0.
        if (adapter instanceof AutoScrollGallery.CountProvider) {
            int count = ((AutoScrollGallery.CountProvider) adapter).getRealCount();
            real = count > 0 ? position % count : 0;
        }
        if (indicator != null) {
            indicator.setCurrentItem(real);
        }
        if (positionListener != null) {
            positionListener.onPosition(real);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
