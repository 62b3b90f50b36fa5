/*
 * Stores the user's pregnancy records in a per-user SQLite table through the UserIdStore base. It
 * converts PregnancyModel objects to rows of epoch-millisecond dates and 0/1 flags, and back
 * again. Saving replaces the whole table: updatePregnancyList deletes every row and inserts the
 * list again, while getPregnancyList reads all rows newest first. The three public operations are
 * synchronized on the instance, and queryAll, saveAll and clearAll forward to them.
 */
package com.velnenex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.oblatia.app.common.database.UserIdStore;
import com.oblatia.framework.app.AppContext;
import com.velnenex.calendar.controller.AccountController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarExceptionLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PregnancyDataBase extends UserIdStore {
	@Override
	protected String getDbName() {
		// The suffix built from the current user id gives each account its own database file.
		return "prgnancy" + getUserSuffix(getContext(), AccountController.getUserId(getContext()))
				+ ".db";

	}

	@Override
	protected String getTableName() {
		return "period";
	}

	@Override
	protected int getVersion() {
		return 1;
	}

	@Override
	protected String getCreateSql() {
		// Date columns hold epoch milliseconds, and babyout/isopen hold 1 for true and 0 for
		// false, matching how rows are written and read below.
		tableBuilder.add("calendar_start", System.currentTimeMillis());
		tableBuilder.add("calendar_end", System.currentTimeMillis());
		tableBuilder.add("calendar_yuchan", System.currentTimeMillis());
		tableBuilder.add("babyout", 0);
		tableBuilder.add("isopen", 0);
		return tableBuilder.build();
	}
	public PregnancyDataBase(Context context) {
		// The context argument is ignored; the application context from AppContext is used here
		// and in getContext.
		super(AppContext.getContext());
		Log.i("Pregnancy_DataBase","hot fix context : "+(database == null));
	}

	public Context getContext() {
		return AppContext.getContext();
	}

	public synchronized ArrayList<PregnancyModel> getPregnancyList() {
		ArrayList<PregnancyModel> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<PregnancyModel>();
			Log.i("Pregnancy_DataBase","context: "+(database ==null));
			// Rows come back ordered by calendar_start descending, so the latest pregnancy is
			// first.
			cursor = query(null, "calendar_start desc ");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PregnancyModel model = new PregnancyModel();
				model.setCalendarStart(toCalendar(getLong(cursor, "calendar_start")));
				model.setCalendarEnd(toCalendar(getLong(cursor, "calendar_end")));
				model.setCalendarYuchan(toCalendar(getLong(cursor, "calendar_yuchan")));
				// Only a stored 1 counts as true.
				model.setBabyOut(getInt(cursor, "babyout") == 1);
				model.setbOpen(getInt(cursor, "isopen") == 1);
				list.add(model);
			}

		} catch (Exception e) {
			// On failure the error is logged, and the list is still returned with whatever rows
			// were read, possibly none, rather than null.
			e.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableName,"getPregnancyList",e);
		}finally {
			if(cursor!= null){
				cursor.close();
			}

		}
		return list;
	}

	public synchronized boolean updatePregnancyList(List<PregnancyModel> list) {

		if (list != null) {
			try {
				// Listeners are notified before the table is rewritten.
				CalendarController.getInstance().getPregnancyManager().notifyDataChanged();
				// All rows are deleted before inserting, so the list becomes the whole table; an
				// exception partway leaves only the rows inserted so far.
				deleteAll();
				for (PregnancyModel data : list) {
					ContentValues values = new ContentValues();
					// A null date is stored as the current time, so after a save it reads back as
					// a date, not null.
					values.put("calendar_start",
							data.getCalendarStart() == null ? Calendar
									.getInstance().getTimeInMillis() : data
									.getCalendarStart().getTimeInMillis());
					values.put("calendar_end",
							data.getCalendarEnd() == null ? Calendar
									.getInstance().getTimeInMillis() : data
									.getCalendarEnd().getTimeInMillis());
					values.put("calendar_yuchan",
							data.getCalendarYuchan() == null ? Calendar
									.getInstance().getTimeInMillis() : data
									.getCalendarYuchan().getTimeInMillis());
					values.put("babyout", data.isBabyOut() ? 1 : 0);
					values.put("isopen", data.isbOpen() ? 1 : 0);
					insert(values);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				CalendarExceptionLogger.logDbException(dbName, tableName,"updatePregnancyList",e);
			}

		}

		// A null list changes nothing and returns false.
		return false;
	}

	public synchronized boolean deleteAllPregnancy() {
		try {
			// Listeners are notified even if the delete then fails.
			CalendarController.getInstance().getPregnancyManager().notifyDataChanged();
			return deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableName,"deleteAllPregnancy",e);
		}
		return false;
	}

	private static Calendar toCalendar(long time) {
		Calendar calendar;
		// A stored 0 maps to null; any other value becomes a Calendar at that instant.
		if (time == 0) {
			calendar = null;
		} else {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
		}
		return calendar;
	}


	// The names the other callers use for the methods above.

	public ArrayList<PregnancyModel> queryAll() {
		return getPregnancyList();
	}

	public boolean saveAll(List<PregnancyModel> list) {
		return updatePregnancyList(list);
	}

	public boolean clearAll() {
		return deleteAllPregnancy();
	}
}
