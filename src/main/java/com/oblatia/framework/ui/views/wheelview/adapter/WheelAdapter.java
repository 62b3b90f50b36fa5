package com.oblatia.framework.ui.views.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 *
 */
public interface WheelAdapter {
    /**
     * Gets count of items
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets the view of a wheel item
     *
     * @param resource the index of the item to fetch
     * @param cView    the view to reuse, or null
     * @param parent   the parent view
     * @return the wheel item view
     */
    public View getItemView(int resource, View cView, ViewGroup parent);

    /**
     * Gets the view of an empty wheel item
     *
     * @param cView  the view to reuse, or null
     * @param parent the parent view
     * @return the wheel item view
     */
    public View getEmptyView(View cView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered
     *
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
