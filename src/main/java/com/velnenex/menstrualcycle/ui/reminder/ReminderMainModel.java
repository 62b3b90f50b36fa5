/*
 * Row model for the reminder list, holding the display strings, open and enabled flags, type and
 * step of one reminder.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;

public class ReminderMainModel {
	public long id;
	public String url;
	public String title;
	public String timeDelay;
	public String time;
	public String timeText;
	public boolean open;
	public int type;
	public boolean enabled;
	public int step;



	private void reset() {
		id = 0;
		title = "";
		url = "";
		timeDelay = "未开启";
		time = "";
		open = false;
		type = -1;
	}

	/**
	 * Resets, then takes label, timeText and step from a new ReminderModel of this type; title
	 * ends up null for types other than start and end.
	 */
	public void loadType(Context context, int type) {
		reset();
		this.type = type;
		ReminderModel model = new ReminderModel();
		model.setType(type);
		this.title = model.label;
		this.time = model.timeText;
		this.timeText = this.time;
		this.step = model.step;
	}

	 @Override
     public String toString() {
     return "ReminderMainModel [id=" + id + ", strUrl=" + url
     + ", strTitle=" + title + ", strTimeDelay=" + timeDelay
     + ", strTime=" + time + ", bOpen=" + open
     + ", nType=" + type + "]";
     }
}
