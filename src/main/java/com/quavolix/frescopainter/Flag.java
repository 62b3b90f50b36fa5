/*
 * Mutable on/off switch, off by default, handed on to PainterLoader calls.
 */
package com.quavolix.frescopainter;

public class Flag {
    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
