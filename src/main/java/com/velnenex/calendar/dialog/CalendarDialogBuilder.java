/*
 * Collects the settings for a DatePickerDialog through chained setters, each of which returns the
 * builder, and passes them all to the dialog's constructor in build(). cancelable starts as true,
 * and every other setting stays null or zero unless it is set. The first build() caches the
 * dialog, so setters called after that no longer affect what build() returns.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;

import java.util.Calendar;

public class CalendarDialogBuilder {
	private Activity activity;
	private Calendar startCalendar;
	private Calendar endCalendar;
	private Calendar currentCalendar;
	private String title;
	private int type;
	private boolean cancelable = true;
	private DatePickerDialog.DatePickerListener listener;
	DatePickerDialog dialog;
	
	public CalendarDialogBuilder(){
		
	}
	public CalendarDialogBuilder setActivity(Activity mActivity){
		this.activity = mActivity;
		return this;
	}
	
	public CalendarDialogBuilder setStartCalendar(Calendar mStartCalendar){
		this.startCalendar = mStartCalendar;
		return this;
	}
	public CalendarDialogBuilder setEndCalendar(Calendar mEndCalendar){
		this.endCalendar = mEndCalendar;
		return this;
	}
	
	public CalendarDialogBuilder setCurrentCalendar(Calendar mCurrentCalendar){
		this.currentCalendar = mCurrentCalendar;
		return this;
	}
	public CalendarDialogBuilder setTitle(String mTitle){
		this.title = mTitle;
		return this;
	}
	public CalendarDialogBuilder setType(int type){
		this.type = type;
		return this;
	}
	public CalendarDialogBuilder setListener(DatePickerDialog.DatePickerListener listener){
		this.listener=  listener;
		return this;
	}
	public CalendarDialogBuilder setCancelable(boolean cancelable){
		this.cancelable=cancelable;
		return this;
	}

	/**
	 * Creates the dialog only when none is cached yet, so repeated calls return the same instance
	 * with the settings captured at the first call.
	 */
	public DatePickerDialog build() {
		if(dialog == null){
			dialog = new DatePickerDialog(activity, startCalendar,endCalendar,currentCalendar, title, type, cancelable,listener);
		}
		return dialog;
	}
}
