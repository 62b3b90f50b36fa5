/*
 * Holds a fully qualified class name as a mutable static string.
 */
package com.oblatia.framework.summer.data;

public class IUIFunction {
    public static String value = "com.velnenex.menstrualcycle.protocol.McUIImp";
}
