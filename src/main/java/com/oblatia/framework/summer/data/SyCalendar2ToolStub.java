/*
 * Holds a short name string, not a fully qualified class name.
 */
package com.oblatia.framework.summer.data;

public class SyCalendar2ToolStub {
    public static String value = "Sy2Tool";
}
