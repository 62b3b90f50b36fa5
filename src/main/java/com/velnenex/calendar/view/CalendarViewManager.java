/*
 * Builds and keeps the arrays of CalendarView and inflated grid views that a calendar fragment
 * pages through. It then pushes a mode change, a day-offset change or a reload of today to every
 * calendar view it created. createCalendarViews must run first, because until then the array is
 * null and the bulk setters do nothing.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.CalendarFragment;

/**
 * 管理日历view和GridView
 */
public class CalendarViewManager {

	private CalendarView[] calendarViews;
	private View[] gridViews;

	/**
	 * 按指定模式创建calendarview
	 */
	public CalendarView[] createCalendarViews(final CalendarFragment fragment, int count, int mode, final CalendarView.CalendarViewListener listener){
		// Each call replaces the kept array, so later setMode, setDayOffset and reloadToday calls
		// reach only the views from the latest call.
		calendarViews = new CalendarView[count];
		for(int i = 0;i < count;i++){
			calendarViews[i] = new CalendarView(fragment.getActivity(), mode, listener);
			calendarViews[i].setFragment(fragment);
		}
		return calendarViews;
	}
	/**
	 * 以默认模式创建calendarview
	 */
	public CalendarView[] createCalendarViews(final CalendarFragment fragment, int count, final CalendarView.CalendarViewListener listener){
		// Delegates with mode 0 as the default mode.
		return createCalendarViews(fragment, count, 0, listener);
	}
	
	public View[] createGridViews(Context context, int count){
		gridViews = new View[count];
		// Inflation goes through SkinHelper's layout inflater, and each view is inflated with no
		// parent and left unattached for the caller to add.
		LayoutInflater layInflater = SkinHelper.getInstance(context).getLayoutInflater();
		for(int i = 0;i < count;i++){
			gridViews[i] = layInflater.inflate(R.layout.gridview, null, false);
		}
		return gridViews;
	}



	public void setCalendarMode(int mode){
		if(calendarViews != null){
			for(int i = 0;i < calendarViews.length;i ++) {
				calendarViews[i].setMode(mode);
			}
		}
	}

	public void setCalendarOffset(int offset) {
		if(calendarViews != null){
			for(int i = 0;i < calendarViews.length;i ++) {
				calendarViews[i].setDayOffset(offset);
			}
		}
	}

	
	/**
	 * Only calls reloadToday on each kept view; nothing is released or cleared.
	 */
	public void recycleCalendars(){
		if(calendarViews != null){
			for(int i = 0;i < calendarViews.length;i ++){
				calendarViews[i].reloadToday();
			}
		}
	}
	
}
