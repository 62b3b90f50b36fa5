/*
 * Integer codes for mood-record modes, held as static constants.
 */
package com.velnenex.calendar.model;

public class MoodType {
    /**普通模式**/
    public static final int TYPE_NORMAL 	= 1;
    /**孕休期模式**/
    public static final int TYPE_BABY = 2;
    /**两种都记录了**/
    public static final int TYPE_ALL = 3;
}
