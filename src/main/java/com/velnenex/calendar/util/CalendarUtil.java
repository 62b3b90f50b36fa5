/*
 * Debug-only diagnostics: call-stack logging, StrictMode policies, method tracing and trace
 * sections. Every switch except logStackTrace is gated on the application's debuggable flag
 * through isDebuggable. logStackTrace is gated instead on the config manager reporting a
 * non-product build. beginTraceSection and endTraceSection must be called in matched pairs on the
 * same thread, as android.os.Trace requires.
 */
package com.velnenex.calendar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;
import android.os.StrictMode;
import android.os.Trace;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.app.CalendarApp;

public class CalendarUtil {
	private static final String LOG_TAG = "DebugUtils";



	/**
	 * The first frame logged is this method itself, because the Throwable is created here; each
	 * frame becomes four log lines plus a separator line.
	 */
	public static void logStackTrace() {
		try {
			if (!ConfigManager.getInstance(AppContext.getContext()).isProduct()) {
				final StackTraceElement[] stackTraceElements = (new Throwable())
						.getStackTrace();
				if (stackTraceElements != null) {
					for (int i = 0; i < stackTraceElements.length; i++) {
						Logger2.log(LOG_TAG,
								stackTraceElements[i].getClassName() + "\t");
						Logger2.log(LOG_TAG,
								stackTraceElements[i].getFileName() + "\t");
						Logger2.log(LOG_TAG,
								stackTraceElements[i].getLineNumber() + "\t");
						Logger2.log(LOG_TAG, stackTraceElements[i].getMethodName());
						Logger2.log(LOG_TAG, "-----------------------------------");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isDebuggable() {
		Context context = CalendarApp.getContext().getApplicationContext();
		// A null application context makes the app count as not debuggable.
		return (context != null &&
				0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/**
	 * debug包下开启StrictMode检测
	 */
	public static void enableStrictMode() {
		if (isDebuggable()) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
							.detectNetwork()
							.penaltyLog().build());
			// penaltyDeath makes a leaked SQLite object or unclosed Closeable crash the process,
			// while the thread policy above only logs disk and network access.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		}
	}
	public static void startTracing(String fileName) {
		if (isDebuggable()) {
			Debug.startMethodTracing(fileName);
		}
	}

	public static void stopTracing() {
		if (isDebuggable()) {
			Debug.stopMethodTracing();
		}
	}

	public static void beginTraceSection(String tag) {
		if (isTraceSupported()) {
			Trace.beginSection(tag);
		}
	}
	public static void endTraceSection() {
		if (isTraceSupported()) {
			Trace.endSection();
		}
	}
	public static boolean isTraceSupported() {
		// Trace sections need API 18 (JELLY_BEAN_MR2), so older devices skip them even in
		// debuggable builds.
		return isDebuggable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}



}
