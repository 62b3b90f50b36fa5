/*
 * Listener interface that reports an int progress value through onProgress.
 */
package com.oblatia.framework.ui.listener;

public interface ProgressListener {
	void onProgress(int progress);
}
