/*
 * Maps the IStat_Key protocol key to the class ProtocolInterpreter instantiates.
 */
package com.oblatia.framework.summer.data;

public class IStat_Key {
    public static String value = "com.oblatia.framework.protocol.impl.IStatImpl";
}
