/*
 * Pairs a rate with the Calendar it applies to.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;
import java.util.Calendar;

public class PregnancyRateModel implements Serializable {

	private int rate;

	/**
	 * Defaults to rate 15 at the current time, while the other constructor stores the given
	 * Calendar reference and rate unchanged.
	 */
	public PregnancyRateModel(){
		rate = 15;
		calendar = Calendar.getInstance();
	}

	public PregnancyRateModel(Calendar calendar_,int rate_){
		calendar = calendar_;
		rate = rate_;
	}

	private Calendar calendar;

	public Calendar getCalendar() {
		return calendar;
	}

	public int getRate() {
		return rate;
	}


	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
