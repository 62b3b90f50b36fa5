/*
 * Holds one int that is fixed once constructed and read through a public field.
 */
package com.velnenex.menstrualcycle.model;

public class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
