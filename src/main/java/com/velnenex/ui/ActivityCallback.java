/*
 * Single-method callback that hands the implementer an Activity to work with.
 */
package com.velnenex.ui;

import android.app.Activity;

public interface ActivityCallback {
	public void onActivity(Activity callbackActivity);
}
