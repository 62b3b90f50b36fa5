/*
 * Names the class ProtocolInterpreter instantiates for SyToAccount; dotted names end key chains.
 */
package com.oblatia.framework.summer.data;

public class SyToAccount {
    public static String value = "com.velnenex.account.protocol.impl.SyToAccountImpl";
}
