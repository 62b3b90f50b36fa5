/*
 * Serializable pair of a holiday title and its date, kept as text.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;

/**
 * 假期model
 */
public class HolidayModel implements Serializable {

	public String title;
	public String calendar;// 日历
}
