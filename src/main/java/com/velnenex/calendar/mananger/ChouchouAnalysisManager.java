/*
 * Calendar manager whose field initializers open an extra RecordDatabase helper from the
 * application context once per instance. That helper is separate from the user-checked helper that
 * getDbHelper returns.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;

import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.db.CalendarDbHelper;
import com.velnenex.calendar.db.RecordDatabase;

import javax.inject.Inject;

public class ChouchouAnalysisManager extends CalendarBaseManager {

	private RecordDatabase dbFactory = new RecordDatabase(CalendarApp.getContext(), null);
	private CalendarDbHelper dbHelper2 = ((RecordDatabase.DbHelperFactory) dbFactory.getFactory()).getDbHelper();
	@Inject
	public ChouchouAnalysisManager(Context context) {
		super(context);
	}



}
