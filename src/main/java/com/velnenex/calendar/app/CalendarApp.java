/*
 * Keeps the application Context and ObjectGraph in static fields so any class can reach them
 * through getContext and inject. Only the first call to init or initGraph takes effect, and both
 * behave identically; until then getContext returns null.
 */
package com.velnenex.calendar.app;

import android.content.Context;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CalendarApp {
	private static final String TAG = "CalendarApp";

	protected static ObjectGraph objectGraph;

	protected static Context context;

	@Inject
	public CalendarApp() {
	}

	public void init(Context context, ObjectGraph objectGraph) {
		if (CalendarApp.context == null) {
			CalendarApp.context = context.getApplicationContext();
			CalendarApp.objectGraph = objectGraph;
		}
	}

	public void initGraph(Context context, ObjectGraph objectGraph) {
		if (CalendarApp.context == null) {
			CalendarApp.context = context.getApplicationContext();
			CalendarApp.objectGraph = objectGraph;
		}
	}

	public static Context getContext() {
		return context;
	}


	/**
	 * Does nothing until a graph has been stored. It prints injection failures instead of
	 * rethrowing them, so callers must cope with fields left null.
	 */
	public static <T> void inject(T obj) {
		try {
			if (objectGraph != null) {
				objectGraph.inject(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
