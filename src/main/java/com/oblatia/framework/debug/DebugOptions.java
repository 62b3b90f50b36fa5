package com.oblatia.framework.debug;

/**
 * Tester options: switched on in test mode.
 */
public class DebugOptions {
    public boolean enabled;
}
