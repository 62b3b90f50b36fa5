package com.oblatia.app.common.event;

/**
 * Posted when the user's mode (identity) changes; mode is the new one.
 */
public class IdentifyModelEvent {
    public final int mode;

    public IdentifyModelEvent(int mode) {
        this.mode = mode;
    }
}
