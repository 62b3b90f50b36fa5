package com.oblatia.app.common.event;

/**
 * Posted when the user's mode (identity) changes; mode is the new one.
 */
public class ModeChangeEvent {
    public final int mode;

    public ModeChangeEvent(int mode) {
        this.mode = mode;
    }
}
