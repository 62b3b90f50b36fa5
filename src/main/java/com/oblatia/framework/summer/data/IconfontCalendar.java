/*
 * Stores a class name; IconfontProtocal's value names this class.
 */
package com.oblatia.framework.summer.data;

public class IconfontCalendar {
    public static String value = "com.velnenex.menstrualcycle.protocol.CalendarIconfontStub";
}
