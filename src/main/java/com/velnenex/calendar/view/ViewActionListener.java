/*
 * Callback pair for a tap and a long press on the item at a given position.
 */
package com.velnenex.calendar.view;

import android.view.View;

public interface ViewActionListener {

	public void onItemClick(View v, int position);
	
	public void onItemLongClick(View v, int position);
	
}
