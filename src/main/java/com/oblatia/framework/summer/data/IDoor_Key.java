/*
 * IDoor's key: ProtocolInterpreter reads this class name and instantiates it for IDoor calls.
 */
package com.oblatia.framework.summer.data;

public class IDoor_Key {
    public static String value = "com.oblatia.app.common.door.ConfigSwitchManager";
}
