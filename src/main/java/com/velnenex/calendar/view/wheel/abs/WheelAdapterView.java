/*
 * Adds a selection listener to AdapterView that subclasses trigger through fireSelected. That
 * method checks the position against the adapter and picks which callback to run.
 */
package com.velnenex.calendar.view.wheel.abs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An AdapterView that tells its listener which item the wheel has come to rest on.
 */
public abstract class WheelAdapterView<T extends Adapter> extends AdapterView<T> {

    /** Told when the selected item changes. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(WheelAdapterView<?> parent);
    }

    private OnItemSelectedListener selectedListener;

    public WheelAdapterView(Context context) {
        super(context);
    }

    public WheelAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    /** Tells the listener about the current selection. */
    protected void fireSelected(int position) {
        // Without a listener, nothing is computed.
        if (selectedListener == null) {
            return;
        }
        T adapter = getAdapter();
        // A missing adapter or an out-of-range position counts as no selection; for example,
        // position 5 with 5 items calls onNothingSelected.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            selectedListener.onNothingSelected(this);
        } else {
            // getSelectedView comes from the subclass and may be null when no row carries that
            // position.
            selectedListener.onItemSelected(this, getSelectedView(), position, adapter.getItemId(position));
        }
    }
}
