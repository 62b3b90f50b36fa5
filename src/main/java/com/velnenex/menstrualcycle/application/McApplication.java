/*
 * Application subclass of LgApplication that sets four numbered AppConfig options, names the init
 * tasks the base class asks for, keeps the Application in a static field for global lookup, and
 * drops the image memory cache when the system reports low memory. Option 3 is the only option
 * that depends on quickStart().
 */
package com.velnenex.menstrualcycle.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.oblatia.app.common.event.EventParams;
import com.oblatia.app.common.util.DebugFlags;
import com.oblatia.framework.config.AppConfig;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.period.base.LgApplication;

import java.util.ArrayList;
import java.util.List;

public class McApplication extends LgApplication {
	public static Application mContext;
	private static final String TAG = "McApplication";

	@Override
	protected void initAppConfig() {
		// Option 3 ends up as the negation of quickStart(): true on a normal start, false on a
		// quick start.
		appConfig = new AppConfig(4);
		appConfig.setOption(0, false);
		appConfig.setOption(1, true);
		appConfig.setOption(2, false);
		if(quickStart()){
			appConfig.setOption(3, false);
		}else{
			appConfig.setOption(3, true);
		}
	}


	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		try {
			Logger2.d(TAG, "onCreate");
			// Until onCreate runs, mContext is null, so getContext() returns null to any earlier
			// caller.
			mContext = getApplication();
			if (quickStart() || !getCurProcessName(mContext).contains(":")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	protected List<String> getInitTaskNames() {
		// Builds a new list on each call with four task names in a fixed order for the base class
		// to consume.
		List<String> initTaskNames = new ArrayList<String>();
		initTaskNames.add("McApplicationInit");
		initTaskNames.add("Community");
		initTaskNames.add("Video");
		initTaskNames.add("Apm");
		return initTaskNames;
	}

	public static Context getContext(){
		return mContext;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			// The cache is cleared before the collection request so the freed bitmaps can be
			// reclaimed; a failure in either step is only printed.
			ImageLoader.getInstance().clearMemoryCache();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(EventParams params) {

	}

	@Override
	public boolean isProduct() {
		// Production state comes from a compile-time flag rather than from runtime configuration.
		return DebugFlags.IS_PRODUCT;
	}
}
