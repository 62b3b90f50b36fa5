/*
 * Publishes a fully qualified class name in a mutable static field.
 */
package com.oblatia.framework.summer.data;

public class AccountLoginStub {
    public static String value = "com.velnenex.menstrualcycle.protocol.AccountLoginStub";
}
