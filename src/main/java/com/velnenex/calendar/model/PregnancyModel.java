/*
 * Describes one pregnancy with start, delivery and due-date Calendars plus born and open flags.
 * Instances sort by start time, and clone gives a copy whose three dates are separate Calendar
 * objects. Getters and setters hand over the stored Calendar references directly, so a change to a
 * returned Calendar shows up in the model.
 */
package com.velnenex.calendar.model;

import com.velnenex.calendar.db.trace.TraceDataComposite;
import com.velnenex.calendar.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;

public class PregnancyModel implements Serializable,Cloneable,Comparable<PregnancyModel> {
	private static final long serialVersionUID = 2L;
	private Calendar calendarStart;//怀孕开始时间
	private Calendar calendarEnd;//分娩时间
	private Calendar calendarYuchan;//预产期时间
	private boolean isBabyOut = false;//宝宝是否已经出生
	private boolean bOpen = false;
	TraceDataComposite traceDataComposite;
	private String primaryKey;
	
	/**
	 * Orders by start millis, earliest first. Both models need a non-null start, or a
	 * NullPointerException is thrown.
	 */
	@Override
	public int compareTo(PregnancyModel another) {
		return this.getCalendarStart().getTimeInMillis() > another.getCalendarStart().getTimeInMillis()?1:this.getCalendarStart().getTimeInMillis() < another.getCalendarStart().getTimeInMillis()?-1:0 ;
	}

	public PregnancyModel(){
	}


	
	@Override
	public String toString() {
		String tmp = "-->";
		if(getCalendarStart()!=null){
			tmp+="开始于："+getCalendarStart().getTime().toLocaleString();
		}
		if(getCalendarEnd()!=null){
			tmp+="<<-->>结束于："+getCalendarEnd().getTime().toLocaleString();
		}
		if(getCalendarYuchan()!=null){
			tmp+="<<-->>预产期："+getCalendarYuchan().getTime().toLocaleString();
		}
		tmp+="<<-->>宝宝出生了："+isBabyOut();
		return tmp;
	}
	
	/**
	 * super.clone copies every field, then each non-null date is replaced by its own clone, while
	 * the trace composite and primaryKey stay shared with the source. The class implements
	 * Cloneable, so the catch is not expected to run, but if it did the method would return null.
	 */
	@Override
	public PregnancyModel clone(){
		PregnancyModel pregnancyModel = null;
		try {
			pregnancyModel = (PregnancyModel) super.clone();
			pregnancyModel.setCalendarStart(getCalendarStart()==null?null:(Calendar)getCalendarStart().clone());
			pregnancyModel.setCalendarEnd(getCalendarEnd()==null?null:(Calendar)getCalendarEnd().clone());
			pregnancyModel.setCalendarYuchan(getCalendarYuchan()==null?null:(Calendar)getCalendarYuchan().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
        return pregnancyModel;
    }

	public Calendar getCalendarStart() {
		return calendarStart;
	}
	public void setCalendarStart(Calendar calendarStart) {
		this.calendarStart = calendarStart;
	}
	public Calendar getCalendarEnd() {
		return calendarEnd;
	}
	public void setCalendarEnd(Calendar calendarEnd) {
		this.calendarEnd = calendarEnd;
	}
	public Calendar getCalendarYuchan() {
		return calendarYuchan;
	}
	public void setCalendarYuchan(Calendar calendarYuchan) {
		this.calendarYuchan = calendarYuchan;
	}
	public boolean isBabyOut() {
		return isBabyOut;
	}
	public void setBabyOut(boolean isBabyOut) {
		this.isBabyOut = isBabyOut;
	}

	public boolean isbOpen() {
		return bOpen;
	}

	public void setbOpen(boolean bOpen) {
		this.bOpen = bOpen;
	}



	private boolean equalsCalendar(Calendar c1, Calendar c2){
		return  c1 == null && c2==null || c1!=null&&c2!= null && DateUtil.compareDate(c1, c2) == 0;
	}

}
