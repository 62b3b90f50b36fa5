/*
 * Singleton wrapper around ReminderDao for per-user reminder storage, plus helpers that filter
 * reminders by type, join the codes of open start and end reminders, and sort dates. Each data
 * method first calls ensureDao, which builds the DAO from the first Context it receives and reuses
 * it afterwards. Most data methods catch exceptions, print them and return a fallback such as -1,
 * false, null or an empty list.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;

import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.reminder.ReminderDao;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ReminderController {
	private String tag = "ReminderController";
	
	private static ReminderController instance = null;
	private ReminderDao dao;
	public static ReminderController getInstance(){
		if(instance == null){
			instance =new ReminderController();
		}
		return instance;
		
	}
	
	/**
	 * Only the first context is used; later calls keep the existing DAO.
	 */
	private void ensureDao(Context context){
		if(dao == null){
			dao = new ReminderDao(context);
		}
	}

	/**
	 * 获取提醒列表
	 */
	public ArrayList<ReminderModel> getReminderList(Context context, int userId) {
		// Unlike the other DAO wrappers this one has no try/catch, so DAO exceptions reach the
		// caller.
		ensureDao(context);
		return dao.queryByUser(userId);
	}

	public void syncReminders(Context context) {
		
		// The lookup, filtering and code joining run in onExcute of a task queued through
		// AsyncTaskManager; onFinish does nothing.
		AsyncTaskManager.TaskCallback task = new AsyncTaskManager.TaskCallback() {
			@Override
			public Object onExcute() {
				List<ReminderModel> list = getReminderList(context,
						UserController.getInstance().getUserIdentity(context));
				List<ReminderModel> reminders = filterStartEndReminders(list);

				String droids = joinComputeDays(reminders);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("remind", droids);

				return null;
			}

			@Override
			public void onFinish(Object obj) {
			}
		};
		AsyncTaskManager.addOtherIoTask(context,true,"",task);
	}

	/**
	 * Returns an empty list when the input is null or empty, or when the calendar mode manager
	 * reports disabled. Otherwise start reminders come first and end reminders after them, each
	 * group in input order, with other types dropped: [END a, ALARM b, START c] gives [c, a].
	 */
	public List<ReminderModel> filterStartEndReminders(List<ReminderModel> all) {
		List<ReminderModel> list = new ArrayList<ReminderModel>();
		if (all == null || all.size() == 0) {
			return list;
		}
		boolean enabled = CalendarController.getInstance()
				.getModeManager().isEnabled();
		if (!enabled) {
			return list;
		}
		List<ReminderModel> starts = filterByType(all,
				ReminderType.TYPE_START);
		list.addAll(starts);

		List<ReminderModel> ends = filterByType(all, ReminderType.TYPE_END);
		list.addAll(ends);

		return list;
	}

	/**
	 * Joins the type codes of open reminders, each once, in first-seen order: open START, closed
	 * END, open END, open START gives "1,2". Repeats are found with String.contains, which is
	 * exact here because the codes are single digits; an open reminder of another type adds 0.
	 */
	public String joinComputeDays(List<ReminderModel> list) {
		StringBuilder sb = new StringBuilder();
		if (list == null || list.size() == 0) {
			return sb.toString();
		}
		for (ReminderModel model : list) {
			String str = sb.toString();
			int type = model.toTypeCode(model.type);
			if (model.open && !str.contains("" + type)) {
				if (sb.length() > 0) {
					sb.append(",").append(type);
				} else {
					sb.append(type);
				}
			}
		}
		return sb.toString();

	}

	/**
	 * 添加提醒
	 */
	public long insertReminder(Context context, ReminderModel model,
			boolean saveToServer, int userId) {
		// Stays -1 if the DAO throws; the model's id is set only for a non-negative DAO result.
		long result = -1;
		try {
			ensureDao(context);
			result = dao.insert(model, userId);
			
			if (result >= 0) {
				model.id = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 添加提醒
	 */
	public Long[] insertReminders(Context context, List<ReminderModel> models,
			boolean saveToServer, int userId) {
		Long[] ids = null;
		try {
			ensureDao(context);
			ids = dao.insertAll(models, userId);

			int nCount = ids.length;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ids;
	}

	/**
	 * 删除提醒
	 */
	public boolean deleteReminder(Context context, long reminderId,
			boolean saveToServer, int userId) {
		boolean result = false;
		try {
			ensureDao(context);
			result = dao.deleteById(reminderId, userId);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 更新提醒
	 */
	public boolean updateReminder(Context context, ReminderModel model,
			boolean saveToServer, int userId) {
		boolean result = false;
		try {
			// Alarm reminders are stamped with the current time before saving; other types keep
			// their calendar.
			if (model.type == ReminderType.TYPE_ALARM) {
				model.calendar = Calendar.getInstance();
			}
			ensureDao(context);
			result = dao.update(model, userId);

			
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 根据type查找提醒
	 */
	public List<ReminderModel> queryReminders(Context context, int type,
			int userId) {
		List<ReminderModel> result = null;
		try {
			ensureDao(context);
			result = dao.queryByType(type, userId);
		} catch (Exception e) {
			e.printStackTrace();
			// On exception an empty list is returned instead of null.
			result = new ArrayList<ReminderModel>();
		}
		return result;
	}

	public void removeReminders(Context context, int type, int userId) {
		try {
			ensureDao(context);
			dao.deleteByType(type, userId);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public ReminderModel queryReminder(Context context, long id, int userId) {
		ReminderModel result = null;
		try {
			ensureDao(context);
			result = dao.queryById(id, userId);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * False when no reminder matches the id and user, or when the lookup throws.
	 */
	public boolean isReminderOpen(Context context, long id, int userId) {
		boolean isOpen = false;
		try {
			ensureDao(context);
			ReminderModel model = dao.queryById(id, userId);
			if (model != null) {
				isOpen = model.open;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOpen;
	}

	/**
	 * Returns a new list in input order; the input must not be null.
	 */
	public List<ReminderModel> filterByType(List<ReminderModel> list, int type) {
		List<ReminderModel> result = new ArrayList<ReminderModel>();
		for (ReminderModel model : list) {
			if (model.type == type) {
				result.add(model);
			}
		}
		return result;
	}

	/**
	 * Sorts the given list in place by time, earliest first, and returns that same list; every
	 * element must be a Calendar or the cast throws ClassCastException.
	 */
	public List<Calendar> sortDates(List<Calendar> list) {
		List<Calendar> result = list;
			Collections.sort(result, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return ((Calendar) lhs).getTime().compareTo(
							((Calendar) rhs).getTime());
				}
			});
		return result;
	}
}
