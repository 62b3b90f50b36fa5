/*
 * Its value is the simple name CalendarRouterMain, matching the class here.
 */
package com.oblatia.framework.summer.data;

public class CalendarRouterMainStub {
    public static String value = "CalendarRouterMain";
}
