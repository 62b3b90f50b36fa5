/*
 * Mutable holder for one int that starts at the value passed and can be changed through setValue.
 */
package com.velnenex.calendar.message;

/**
 * 存值
 *
 */

public class ValueHolder {
    private int value = 0;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
