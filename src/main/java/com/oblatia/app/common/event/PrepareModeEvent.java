package com.oblatia.app.common.event;

/**
 * Posted when the pregnancy-prepare panel switches the mode; mode is the new one.
 */
public class PrepareModeEvent {
    public final int mode;

    public PrepareModeEvent(int mode) {
        this.mode = mode;
    }
}
