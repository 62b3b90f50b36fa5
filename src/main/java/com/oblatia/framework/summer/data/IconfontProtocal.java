/*
 * Its value is IconfontCalendar, the simple name of another class.
 */
package com.oblatia.framework.summer.data;

public class IconfontProtocal {
    public static String value = "IconfontCalendar";
}
