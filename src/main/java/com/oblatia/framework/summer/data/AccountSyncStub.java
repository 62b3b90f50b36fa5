/*
 * Stores a fully qualified class name; the field is not final.
 */
package com.oblatia.framework.summer.data;

public class AccountSyncStub {
    public static String value = "com.velnenex.menstrualcycle.protocol.AccountSyncStub";
}
