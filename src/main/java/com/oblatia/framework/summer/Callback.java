package com.oblatia.framework.summer;

/**
 * Result of a call made through a protocol.
 */
public interface Callback {
    Object call(Object... args);
}
