package com.oblatia.app.common.callback;

/**
 * Receives one result, usually a Boolean.
 */
public interface BooleanCallback {
    void onResult(Object result);
}
