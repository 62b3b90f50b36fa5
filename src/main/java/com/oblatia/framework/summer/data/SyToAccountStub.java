/*
 * Stores a short name string in a public, reassignable static field.
 */
package com.oblatia.framework.summer.data;

public class SyToAccountStub {
    public static String value = "SyToAccount";
}
