/*
 * Tracks scheduled reminder alarms as AlarmInfo tasks in an in-memory list and cancels them
 * through AlarmManager. Registration is handed to McApplicationController, and buildIntent packs
 * the event name, id, context string and trigger millis into an Intent. Lookups compare each
 * task's triggerTime field with a reminder id, along with type, calendar date, content or other
 * fields depending on the method. The cancel methods remove matching tasks from the list first and
 * then cancel each removed task's PendingIntent.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.application.McApplicationController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ReminderServiceController {
	/**
	 * Keys for Intent extras; buildIntent fills EXTRA_ID, EXTRA_TYPE, EXTRA_CONTEXT and
	 * EXTRA_TIME.
	 */
	public static final String EXTRA_CONTEXT = "mContext";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TASK_STEP = "task_step";
	public static final String EXTRA_TASK_ID = "task_id";
	public static final String EXTRA_TASK_NAME = "task_name";
	public static final String EXTRA_TASK_ADD_ID = "task_add_id";
	public static final String EXTRA_TASK_DAY_INDEX = "task_dayIndex";
	public static final String EXTRA_TASK_BOOLEANS = "task_booleans";

	public static final String EXTRA_TIME = "time";
	public static final String EXTRA_NOTIFY_ID = "notifycation_id";
	/**
	 * Computed in int arithmetic before widening; 86,400,000 and 604,800,000 both fit in an int.
	 */
	public static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
	private String tag = "ReminderServiceController";
	private static ReminderServiceController instance = null;
	

	/**
	 * Held only in this field, so it starts empty in each new process.
	 */
	private List<AlarmInfo> pendingTasks = new ArrayList<AlarmInfo>();

	public static ReminderServiceController getInstance() {
		if (instance == null) {
			instance = new ReminderServiceController();
		}
		return instance;

	}

	/**
	 * True only when a running service's class name is "McService" in any package.
	 */
	public boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean serviceRunning = false;
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().endsWith(".McService")) {
				serviceRunning = true;
			}
		}

		return serviceRunning;
	}

	/**
	 * Returns whatever registerAlarmInService returns; nothing is added to pendingTasks here.
	 */
	public boolean registerAlarm(Context context, String eventName,
			Calendar calendar, long id, String mContext, boolean deleteSelf,
			long time) {
		boolean result = McApplicationController.getInstance()
				.registerAlarmInService(context, eventName, calendar, id,
						mContext, deleteSelf, time);
		return result;
	}

	/**
	 * Removes the tasks whose triggerTime equals id, then cancels each removed task's
	 * PendingIntent; each task's calendar is read for the log line, so it must be non-null.
	 */
	public void cancelRemindersById(Context context, long id) {
		List<AlarmInfo> tasks = removeTasksById(id);
		if (tasks != null && tasks.size() != 0) {
			for (AlarmInfo task : tasks) {
				Logger2.log(tag, "-----------》取消 提醒 type:" + task.type
						+ "id为：" + id + "  日期："
						+ task.calendar.getTime().toLocaleString());
				cancelAlarm(context, task.pendingIntent);
			}
		}
	}

	/**
	 * A task matches only when triggerTime, enabled, sequence and reminderType equal reminderId,
	 * ovum, yunqi and reminderType in that order.
	 */
	public void cancelRemindersMatching(Context context, long reminderId,
			int ovum, int yunqi, int reminderType) {
		List<AlarmInfo> tasks = removeMatchingTasks(reminderId, ovum, yunqi,
				reminderType);
		if (tasks != null && tasks.size() != 0) {
			for (AlarmInfo task : tasks) {
				Logger2.log(tag, "-----------》取消 提醒 type:" + task.type
						+ "id为：" + reminderId + "  日期："
						+ task.calendar.getTime().toLocaleString());
				cancelAlarm(context, task.pendingIntent);
			}
		}
	}

	public void cancelAlarm(Context context, PendingIntent pi) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * The event name is both the action and the type extra; a null mContext is stored as an empty
	 * string, and EXTRA_TIME holds the calendar's epoch millis.
	 */
	public Intent buildIntent(String eventName, long id, String mContext,
			Calendar calendar) {
		Intent intent = new Intent(eventName);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_TYPE, eventName);
		if (mContext == null) {
			mContext = "";
		}
		intent.putExtra(EXTRA_CONTEXT, mContext);

		long time = calendar.getTimeInMillis();
		intent.putExtra(EXTRA_TIME, time);

		return intent;
	}

	/**
	 * True when a task has triggerTime equal to id, the same calendar date as cal, the given type
	 * and content equal to eventName; any exception yields false.
	 */
	public boolean containsTask(long id, Calendar cal, int type, String eventName) {
		boolean result = false;
		try {
			for (AlarmInfo task : pendingTasks) {
				if (task.triggerTime == id
						&& CalendarHelper
								.isSameCalendarDate(task.calendar, cal)
						&& task.type == type
						&& task.content.equals(eventName)) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void addTask(AlarmInfo task) {
		// List.contains uses AlarmInfo.equals, so an equal task is not added twice.
		if (!pendingTasks.contains(task)) {
			pendingTasks.add(task);
		}
	}

	public int getTaskCount() {
		return pendingTasks.size();
	}

	/**
	 * Collects matches in one pass and deletes them through the Iterator in a second, which avoids
	 * the ConcurrentModificationException that removal inside a for-each loop would raise.
	 */
	private List<AlarmInfo> removeMatchingTasks(long reminderId, int ovum,
			int yunqi, int reminderType) {
		List<AlarmInfo> tasks = new ArrayList<AlarmInfo>();
		tasks.clear();
		for (AlarmInfo task : pendingTasks) {
			if (task.triggerTime == reminderId && task.enabled == ovum
					&& task.sequence == yunqi
					&& task.reminderType == reminderType) {
				tasks.add(task);
			}
		}

		Iterator<AlarmInfo> iterator = pendingTasks.iterator();
		while (iterator.hasNext()) {
			AlarmInfo task = iterator.next();
			if (task.triggerTime == reminderId && task.enabled == ovum
					&& task.sequence == yunqi
					&& task.reminderType == reminderType) {
				iterator.remove();
			}
		}
		return tasks;
	}

	private List<AlarmInfo> removeTasksById(long reminderId) {
		List<AlarmInfo> tasks = new ArrayList<AlarmInfo>();
		tasks.clear();
		for (AlarmInfo task : pendingTasks) {
			if (task.triggerTime == reminderId) {
				tasks.add(task);
			}
		}

		Iterator<AlarmInfo> iterator = pendingTasks.iterator();
		while (iterator.hasNext()) {
			AlarmInfo task = iterator.next();
			if (task.triggerTime == reminderId) {
				iterator.remove();
			}
		}
		return tasks;
	}

	/**
	 * Filters on the type field, not reminderType, and leaves pendingTasks unchanged.
	 */
	public List<AlarmInfo> getTasksByType(int reminderType) {
		List<AlarmInfo> tasks = new ArrayList<AlarmInfo>();
		tasks.clear();
		for (AlarmInfo task : pendingTasks) {
			if (task.type == reminderType) {
				tasks.add(task);
			}
		}
		return tasks;
	}

	/**
	 * Matches on triggerTime, type and same calendar date. If removal fails partway, the inner
	 * catch still lets the collected list be returned.
	 */
	public List<AlarmInfo> removeTasks(long id, int type, Calendar cal) {

		List<AlarmInfo> tasks = new ArrayList<AlarmInfo>();
		tasks.clear();
		try {
			for (AlarmInfo task : pendingTasks) {
				if (task.triggerTime == id && task.type == type
						&& CalendarHelper
								.isSameCalendarDate(task.calendar, cal)) {
					tasks.add(task);
				}
			}
			try {
				Iterator<AlarmInfo> iterator = pendingTasks.iterator();
				while (iterator.hasNext()) {
					AlarmInfo task = iterator.next();
					if (task.triggerTime == id && task.type == type
							&& CalendarHelper.isSameCalendarDate(task.calendar, cal)
							) {
						iterator.remove();
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tasks;
	}

}
