/*
 * Pairs a value with a validity flag; the two are set separately, so a valid result may hold null.
 */
package com.oblatia.framework.common;

/**
 * A value that may be absent.
 */
public class ValueResult<T> {
    private final T value;
    private final boolean valid;

    public ValueResult(T value, boolean valid) {
        this.value = value;
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public T getValue() {
        return value;
    }
}
