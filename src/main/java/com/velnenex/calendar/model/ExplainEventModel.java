/*
 * Read-only pair of an int value and a modification time whose default is -1.
 */
package com.velnenex.calendar.model;

public class ExplainEventModel {

	private int value;
	/** 修改时间 */
	private long modifyDate = -1;

	/** 获得Value **/
	public int getValue() {
		return value;
	}

	public long getModifyDate() {
		return modifyDate;
	}

}
