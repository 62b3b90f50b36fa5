/*
 * Plain serializable holder for a habit's name, description, icon id and day count.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;

public class HabitModel implements Serializable {
    /** 使用天数 **/
	public int count;

	/** 习惯描述 **/
	public String des;
	
	/** 不同百分比的ICON **/
	 public int icon;
	 
	 public String name;

	 public HabitModel(){
		 
	 }
	 

}
