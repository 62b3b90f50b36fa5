/*
 * Listener interface that reports a single int position through onPosition.
 */
package com.oblatia.framework.ui.listener;

public interface PositionListener {
	void onPosition(int position);
}
