package com.oblatia.app.common.callback;

/**
 * Receives one result of any type.
 */
public interface CommonCallback extends BooleanCallback {
}
