package com.oblatia.framework.common;

/**
 * Result of an asynchronous call.
 */
public interface ResultCallback {
    void onResult(Object... result);
}
