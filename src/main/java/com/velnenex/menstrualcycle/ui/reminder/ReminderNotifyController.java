/*
 * Keeps a process-wide static list of reminders, deduplicated by content when entries go through
 * this class. addReminder appends a model only when no entry has equal content. replaceReminder
 * removes every entry with equal content and, only if it found one, puts the new model first.
 * Exceptions are caught and printed.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReminderNotifyController {
	private static final String tag = "ReminderNotifycationController";
	private static ReminderNotifyController instance;
	public static List<ReminderModel> reminders = new ArrayList<ReminderModel>();
	
	public static ReminderNotifyController getInstance(){
		if(instance == null){
			instance = new ReminderNotifyController();
		}
		return instance;
	}
	
	public void addReminder(ReminderModel model) {
		insertReminder(model, false);
	}
	
	
	private void insertReminder(ReminderModel model, boolean addFirst) {
		try {
			boolean isExist = false;
			Iterator<ReminderModel> iterator = reminders.iterator();
			while (iterator.hasNext()) {
				ReminderModel m = iterator.next();
				if (m.content.equals(model.content)) {
					isExist = true;
					break;
				}
			}
			
			if (!isExist) {
				if (addFirst) {
					reminders.add(0, model);
				} else {
					reminders.add(model);
				}
				Logger2.log(tag,
						"加入model:" + model.id + "  内容："
								+ model.content + "大小为：" + reminders.size());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void replaceReminder(ReminderModel model) {
		try {
			Iterator<ReminderModel> iterator = reminders.iterator();
			boolean isExist = false;
			while (iterator.hasNext()) {
				ReminderModel m = iterator.next();
				
				if (m.content.equals(model.content)) {
					Logger2.log(tag, "排序前过滤成功id：" +m.id
							+ "-->内容" + m.content);
					iterator.remove();
					isExist = true;
				}
			}
			if (isExist) {
				// Reached only after every equal entry was removed, so insertReminder always adds
				// the model at index 0; a model with no match is not added at all.
				insertReminder(model, true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
