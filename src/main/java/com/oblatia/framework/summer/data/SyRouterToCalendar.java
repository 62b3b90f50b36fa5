/*
 * Holds a class name; SyRouterToCalendarStub's value names this class.
 */
package com.oblatia.framework.summer.data;

public class SyRouterToCalendar {
    public static String value = "com.velnenex.menstrualcycle.protocol.SyRouterToCalendarImpl";
}
