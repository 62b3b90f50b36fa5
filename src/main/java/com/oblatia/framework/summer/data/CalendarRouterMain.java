/*
 * Holds a class name string; CalendarRouterMainStub's value names this class.
 */
package com.oblatia.framework.summer.data;

public class CalendarRouterMain {
    public static String value = "com.velnenex.calendar.procotol.router.impl.CalendarRouterMainImpl";
}
