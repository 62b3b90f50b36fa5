/*
 * Reminder record with its type, open flag, calendar, day-count compute date and HH:mm reminder
 * time, plus a label and time text chosen by setType.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import com.velnenex.calendar.util.DateFormatUtil;

import java.util.Calendar;

public class ReminderModel{
	public long id;
	public int type;
	public String content;
	public Calendar calendar;
	public boolean open;
	public String computeDate;
	public String reminderTime;// HH:mm
	public long timestamp;

	public String label;
	public String timeText = "";
	public String timeCopy = "";

	public int step;

	/**
	 * Reads the part before the colon: "09:30" gives 9. reminderTime must be set and that part
	 * numeric.
	 */
	public int getHour(){
		String[] array = reminderTime.split(":");
		int hour = 8;
		if(array.length>0){
			hour = Integer.valueOf(array[0]);
		}
		return hour;
	}

	/**
	 * Reads the part after the colon: "09:30" gives 30 and "9" gives 0.
	 */
	public int getMinute(){
		String[] array = reminderTime.split(":");
		int minute = 0;
		if(array.length>1){
			minute = Integer.valueOf(array[1]);
		}
		return minute;
	}

	public void setComputeDate(String strDate) {
		this.computeDate = strDate;
	}

	public void setComputeDateAndTime(int nDays, int nHour, int nMin) {

		this.computeDate = String.valueOf(nDays);
		setReminderTime(nHour, nMin);
	}

	/**
	 * Pads each part to two digits: (7, 5) gives "07:05" and (14, 30) gives "14:30".
	 */
	public void setReminderTime(int nHour, int nMin) {
		String strHour, strMin;
		if (nHour < 10) {
			strHour = "0" + nHour;
		} else {
			strHour = "" + nHour;
		}

		if (nMin < 10) {
			strMin = "0" + nMin;
		} else {
			strMin = "" + nMin;
		}
		String strTime = strHour + ":" + strMin;

		this.reminderTime = strTime;
	}

	/**
	 * Start and end get a fixed label and empty timeText; other types keep their current label and
	 * text. timeCopy then copies timeText.
	 */
	public void setType(int type) {
		this.type = type;
		switch (type) {
		case ReminderType.TYPE_START:
			this.label = "经期开始提醒";
			this.timeText = "";
			break;
		case ReminderType.TYPE_END:
			this.label = "经期结束提醒";
			this.timeText = "";
			break;
		default:
			break;
		}
		this.timeCopy = timeText;
	}

	/**
	 * Maps the argument, not this.type: start to 1, end to 2, anything else to 0.
	 */
	public int toTypeCode(int type) {
		int typecode = 0;
		switch (type) {
		case ReminderType.TYPE_START:
			typecode = 1;
			break;
		case ReminderType.TYPE_END:
			typecode = 2;
			break;
		default:
			break;
		}
		return typecode;
	}

	@Override
	public String toString() {
		return "ReminderModel [nId=" + id + ", nType=" + type + ", strContent="
				+ content + ", calendar="
				+ DateFormatUtil.format(calendar, "yyyy-M-d HH:mm") + ", isOpen="
				+ open + ", strComputeDate=" + computeDate
				+ ", strReminderTime=" + reminderTime + "]";
	}
}
