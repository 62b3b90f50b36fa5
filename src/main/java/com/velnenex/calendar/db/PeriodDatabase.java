/*
 * Stores the current user's menstrual periods in a per-user SQLite file, one row per period. Each
 * row holds start and end millis and two 0/1 flags recording whether the tongjing prompts were
 * shown. UserIdStore supplies the insert, update, delete and query primitives; this class gives
 * the file name, table, version and create SQL, and PeriodOpenHelper builds or upgrades the
 * schema. A null calendar is written as 0, and millisToCalendar turns 0 back into null. Write
 * methods catch exceptions and log them instead of throwing, and inserts and deletes refresh
 * DataCountManager's menstrual count.
 */
package com.velnenex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblatia.app.common.database.UserIdStore;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.app.common.util.SqlColumnUtil;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.datacount.DataCountManager;
import com.velnenex.calendar.db.trace.Traceable;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarExceptionLogger;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Period.db 月经史记录
 */
public class PeriodDatabase extends UserIdStore {
	private static final String TAG = "Menstrual_DataBase";
	@Override
	protected String getDbFileName() {
		// The suffix depends on the current user id, so a different user opens a different period
		// file.
		Logger2.d(TAG, "dbName=period" + UserIdStore.getDbNameSuffix( context, CalendarController.getUserId(context)) + ".db");
		return "period" + UserIdStore.getDbNameSuffix(
				context, CalendarController.getUserId(context)) + ".db";
	}

	@Override
	protected String getTableName() {
		return "period";
	}

	@Override
	protected int getVersion() {
		// Version 2. Opening a version 1 file runs onUpgrade, which adds the two flag columns.
		return 2;
	}

	@Override
	protected String getCreateTableSql() {
		// The start and end defaults take the current time at the moment the SQL is built. Both
		// flags default to 0.
		DefaultValues.addColumn("calendar_start",
				System.currentTimeMillis());
		DefaultValues.addColumn("calendar_end",
				System.currentTimeMillis());
		DefaultValues.addColumn("is_showed_tongjing_qingwei",0);
		DefaultValues.addColumn("is_showed_tongjing_yanzhong",0);
		return DefaultValues.toCreateSql();
	}

	public PeriodDatabase(Context context) {
		super(context);
	}

	/**
	 * 插入一条月经史
	 */
	public synchronized long addMenstrual(MenstrualModel menstrual) {
		ContentValues cv = new ContentValues();
		// A missing start or end is stored as 0, for example a period with no end yet.
		// getMenstruals reads it back as null.
		Calendar s = menstrual.getStartCalendar();
		Calendar e = menstrual.getEndCalendar();
		cv.put("calendar_start",
				s == null ? 0 : s.getTimeInMillis());
		cv.put("calendar_end",
				e == null ? 0 : e.getTimeInMillis());

		try {
			// Returns the new row id. If insert throws, the logged failure leads to -1 below.
			return insert(cv);
		} catch (Exception e1) {
			e1.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableLabel,
					"addMenstrual", e1);			
		}
		finally {
			// Runs after both success and failure, so the count is refreshed either way.
			DataCountManager.getInstance().saveMenstrualCount();
		}
		return -1L;
	}

	public synchronized void updateMenstrualEnd(Calendar start, Calendar end) {
		Logger2.log(TAG,"end.getTimeInMillis(): "+(end == null ? "" : DateUtils.formatDateTime(end.getTimeInMillis())));
		ContentValues cv = new ContentValues();
		cv.put("calendar_end",
				end == null ? 0 : end.getTimeInMillis());

		try {
			// Rows are found by exact start millis, so a start differing by one millisecond
			// matches nothing. A null start throws inside the try and is only logged.
			String selection = "calendar_start"
					+ "=" + start.getTimeInMillis();
			update(cv, selection);
		} catch (Exception e) {
			e.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableLabel,
					"UpdateMenstrualEnd", e);	
		}
	}


	public synchronized void updateMenstrualStart(Calendar start, Calendar end) {
		ContentValues cv = new ContentValues();
		// Rows are matched by end, so a null end targets rows stored with end 0, the period still
		// open.
		long e = end == null ? 0 : end.getTimeInMillis();
		cv.put("calendar_start",
				start.getTimeInMillis());

		try {
			String selection = "calendar_end"
					+ "=" + e;
			update(cv, selection);
		} catch (Exception e1) {
			e1.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableLabel,
					"UpdateMenstrualStart", e1);				
		}
	}


	/**
	 * 更新提示信息
	 */
	public synchronized void updatePeriodTongjing(MenstrualModel menstrual) {
		try {
			ContentValues cv = new ContentValues();
			Calendar s = menstrual.getStartCalendar();
			// A null start matches rows stored with start 0.
			long start = s == null ? 0 : s.getTimeInMillis();
			cv.put("is_showed_tongjing_qingwei",
					menstrual.isbShowTongjingQingwei() ? 1 : 0);
			cv.put("is_showed_tongjing_yanzhong",
					menstrual.isbShowTongjingYanzhong() ? 1 : 0);
			String selection = "calendar_start"
					+ "=" + start;
			update(cv, selection);
		} catch (Exception e) {
			e.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableLabel,
					"updatePeroidTongjing", e);
		}
	}

	/**
	 * 获取经期列表
	 */
	public synchronized List<MenstrualModel> getMenstruals() {
		List<MenstrualModel> result = new ArrayList<MenstrualModel>();
		Cursor cursor = null;
		try {
			// Only periods starting before tomorrow's midnight are returned, newest first.
			cursor = query(buildFutureSelection(), ("calendar_start"+" desc "));
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MenstrualModel item = new MenstrualModel();
				item.setStartCalendar(millisToCalendar(getLong(cursor,
						"calendar_start")));
				item.setEndCalendar(millisToCalendar(getLong(cursor,
						"calendar_end")));
				item.setbShowTongjingQingwei(this.getInt(cursor, "is_showed_tongjing_qingwei") == 1);
				item.setbShowTongjingYanzhong(this.getInt(cursor, "is_showed_tongjing_yanzhong") == 1);
				result.add(item);
				cursor.moveToNext();
				// beginTrace is called only after all fields are set and the row is stored, so the
				// setters above come before it.
				if(item instanceof Traceable){
					item.beginTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableLabel,
					"getMenstruals", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	static Calendar millisToCalendar(long millis) {
		Calendar cal = null;
		// 0 is the stored form of a missing date and maps back to null.
		if (millis != 0) {
			cal = Calendar.getInstance();
			cal.setTimeInMillis(millis);
		}
		return cal;
	}

	/**
	 * 删除月经史
	 */
	public Boolean delMenstrual(Calendar calendar) {
		Logger2.log(TAG,"delMenstrual : "+ (calendar == null ? "" : calendar.getTimeInMillis()));
		LogUtils.logStackTrace();
		String selection = "";
		try {
			selection = "calendar_start" + "="
					+ calendar.getTimeInMillis();
			// A null calendar throws inside the try, which is logged and gives false.
			return delete(selection);
		} catch (Exception e) {
			e.printStackTrace();
			CalendarExceptionLogger.logDbException(dbName, tableLabel,
					"delMenstrual selection:" + selection, e);
			return false;
		}
		finally {
			// The count is refreshed whether or not the delete succeeded.
			DataCountManager.getInstance().saveMenstrualCount();
		}
	}

	public boolean deleteAll() {
		try {
			// Passes a null selection to delete, with no filter on any column.
			return delete((String)null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isEmpty() {
		return !hasData();
	}

	@Override
	public SQLiteOpenHelper createOpenHelper() {
		return new PeriodOpenHelper(context);
	}

	private class PeriodOpenHelper extends SQLiteOpenHelper {

		public PeriodOpenHelper(Context context) {
			// Uses the outer store's dbName and getVersion, so the file and version match what
			// UserIdStore expects.
			super(context, dbName, null, getVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String SQL = getCreateTableSql();
			db.execSQL(SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 自动升级数据表
			try {
				Logger2.print(TAG, "period db-->执行升级");
				// Each column is added only if missing, so the upgrade can run on a table that
				// already has either flag.
				if (!SqlColumnUtil.hasColumn(db, getTableName(), "is_showed_tongjing_qingwei")){
					SqlColumnUtil.addColumn(db, getTableName(), "is_showed_tongjing_qingwei", "integer");
				}
				if (!SqlColumnUtil.hasColumn(db, getTableName(), "is_showed_tongjing_yanzhong")){
					SqlColumnUtil.addColumn(db, getTableName(), "is_showed_tongjing_yanzhong", "integer");
				}
			} catch (Exception e) {
				e.printStackTrace();
				CalendarExceptionLogger.logDbException(dbName, tableLabel,
						"onUpgrade Menstrual", e);
			}
		}

	}

	private String buildFutureSelection() {
		// Example: at 15:30 on day D the cutoff is 00:00 on day D+1, so the selection keeps
		// periods starting on D or earlier.
		Calendar cal = DateUtil.truncateToDay(Calendar.getInstance());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String selection = cal.getTimeInMillis() + " > "
				+ "calendar_start" + " ";
		return selection;
	}

	@Override
	public void release() {
		try {
			// Runs the base release first, then closes the database. Any exception from either is
			// printed and swallowed.
			super.release();
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLogTag() {		
		return dbName;
	}

	public String getTableLabel() {		
		return tableLabel;
	}
}
