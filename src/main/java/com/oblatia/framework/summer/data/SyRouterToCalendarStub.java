/*
 * Its value is SyRouterToCalendar, matching the class in this package.
 */
package com.oblatia.framework.summer.data;

public class SyRouterToCalendarStub {
    public static String value = "SyRouterToCalendar";
}
