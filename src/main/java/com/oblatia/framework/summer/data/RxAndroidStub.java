/*
 * Holds one fully qualified class name in a non-final static field.
 */
package com.oblatia.framework.summer.data;

public class RxAndroidStub {
    public static String value = "com.velnenex.calendar.procotol.RxAppUpdateProtocal";
}
