/*
 * ORMLite-persisted record of a period start time, keyed by startTime, with an id string, an
 * upload state and a user id. ovulatePagerNum is marked transient. compareTo orders records newest
 * first.
 */
package com.velnenex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.io.Serializable;
import java.util.Calendar;

public class MenstrualMenstrualTimeDO extends BaseOrmliteModel implements Serializable,
		Comparable<MenstrualMenstrualTimeDO> {

	/**
	 * startTime is the primary key, so two records with the same start time share one row.
	 */
	@DatabaseField(id = true)
	private long startTime;
	@DatabaseField
	private String id;
	@DatabaseField
	private int stateUpload;// 上传状态
	@DatabaseField
	public Long userId;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Transient
	private int ovulatePagerNum;

	public int getOvulatePagerNum() {
		return ovulatePagerNum;
	}

	public void setOvulatePagerNum(int ovulatePagerNum) {
		this.ovulatePagerNum = ovulatePagerNum;
	}

	@Override
	public int compareTo(MenstrualMenstrualTimeDO other) {
		int ret = 0;
		// The comparison is reversed: a larger startTime sorts first, so sorting yields descending
		// start times.
		if (startTime > other.startTime) {
			ret = -1;
		} else if (startTime < other.startTime) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * 最后一次经期时间的格式化时间
	 */
	public Calendar getLastMenstrualFormatCalendar() {
		// Builds a new Calendar in the default time zone from startTime on each call, so callers
		// may modify the result.
		Calendar lastCalendar = Calendar.getInstance();
		lastCalendar.setTimeInMillis(startTime);
		return lastCalendar;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStateUpload() {
		return stateUpload;
	}

	public void setStateUpload(int stateUpload) {
		this.stateUpload = stateUpload;
	}


	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}


}
