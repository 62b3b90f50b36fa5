/*
 * Holds a class name string; AccountRouterStub's value refers to this class.
 */
package com.oblatia.framework.summer.data;

public class AccountRouterImpl {
    public static String value = "com.velnenex.menstrualcycle.protocol.AccountRouterImpl";
}
