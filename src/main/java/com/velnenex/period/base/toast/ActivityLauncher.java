/*
 * Starts activities from the app-wide context with FLAG_ACTIVITY_NEW_TASK set, and prints any
 * failure instead of throwing it to the caller.
 */
package com.velnenex.period.base.toast;

import android.content.Intent;

import com.oblatia.framework.app.AppContext;

/**
 * 以 FLAG_ACTIVITY_NEW_TASK 方式启动activity，异常时只打印
 */
public class ActivityLauncher {

	public static void startActivity(Intent intent){
		try {
			if(intent!=null){
				// setFlags replaces any flags the caller already put on the intent rather than
				// adding to them.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void launchActivity(Class<?> cls) {
		try {
			Intent LaunchingIntent = new Intent(AppContext.getContext(),
					cls);
			LaunchingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The intent is built with getContext() but started from getCurrentContext().
			AppContext.getCurrentContext().startActivity(LaunchingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
