/*
 * Keeps a list of data-set observers for wheel adapters and passes change and invalidation notices
 * on to each one. Subclasses call the protected notify methods after their data changes. The base
 * empty-item view is null.
 */
package com.oblatia.framework.ui.views.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Observable wheel adapter.
 */
public abstract class ObservableWheelAdapter implements WheelAdapter {
	// 观察者
	private List<DataSetObserver> observers;
	@Override
	public View getEmptyView (View convertView, ViewGroup parent) {
		return null;
	}
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created only on first registration, so an adapter with no observers holds
		// none; unregister and both notify methods check for null for that reason.
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/**
	 * Notifies observers about data changing
	 */
	protected void notifyDataSetChanged() {
		if (observers != null) {
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}
	}

	/**
	 * Notifies observers about invalidating data
	 */
	protected void notifyDataSetInvalidated() {
		if (observers != null) {
			for (DataSetObserver observer : observers) {
				observer.onInvalidated();
			}
		}
	}
}
