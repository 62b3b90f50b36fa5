/*
 * Locks every screen built on this subclass to portrait, applied right after BaseActivity has
 * finished its own setup.
 */
package com.velnenex.period.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public abstract class MenstrualBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	
}
