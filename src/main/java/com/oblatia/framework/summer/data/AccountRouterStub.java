/*
 * Its value names AccountRouterImpl, another class in this package.
 */
package com.oblatia.framework.summer.data;

public class AccountRouterStub {
    public static String value = "AccountRouterImpl";
}
