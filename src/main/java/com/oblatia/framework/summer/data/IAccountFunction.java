/*
 * Keeps a fully qualified class name in a public static field.
 */
package com.oblatia.framework.summer.data;

public class IAccountFunction {
    public static String value = "com.velnenex.account.implement.AccountMessage";
}
