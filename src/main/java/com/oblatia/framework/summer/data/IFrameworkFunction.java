/*
 * Holds the class name string matching IFramework's protocol name annotation.
 */
package com.oblatia.framework.summer.data;

public class IFrameworkFunction {
    public static String value = "com.velnenex.menstrualcycle.protocol.McFrameworkImp";
}
