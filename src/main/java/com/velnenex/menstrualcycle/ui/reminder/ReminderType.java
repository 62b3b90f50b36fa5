/*
 * Integer codes for reminder types, each offset from a base of 1000: start is 1010, alarm 1017 and
 * end 1023.
 */
package com.velnenex.menstrualcycle.ui.reminder;

public class ReminderType {
	private static final int BASE_TYPE = 1000;
	
	public static final int TYPE_START = BASE_TYPE + 10; //1010,经期开始提醒
	
	
	public static final int TYPE_END = BASE_TYPE + 23; //1023,经期结束提醒
	
	public static final int TYPE_1016= BASE_TYPE + 16; 
	
	public static final int TYPE_ALARM= BASE_TYPE + 17; //闹钟
	public static final int TYPE_1018= BASE_TYPE + 18;

}
