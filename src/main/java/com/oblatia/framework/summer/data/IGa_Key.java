/*
 * Data class whose value ProtocolInterpreter reads as the implementation's class name.
 */
package com.oblatia.framework.summer.data;

public class IGa_Key {
    public static String value = "com.oblatia.framework.protocol.impl.IGaImpl";
}
