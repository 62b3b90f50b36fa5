/*
 * Exposes one fully qualified class name as a static, reassignable string.
 */
package com.oblatia.framework.summer.data;

public class AccountToCalendar {
    public static String value = "com.velnenex.calendar.procotol.AccountToCalendarImpl";
}
