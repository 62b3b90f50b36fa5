/*
 * Carries an activity's visibility change, its class name and optional extras in public fields
 * that can be changed.
 */
package com.oblatia.framework.event;

import java.util.HashMap;

/**
 * An activity became visible (resumed) or invisible (paused).
 */
public class UiVisibleEvent {
    public boolean isVisible;
    public String className;
    /**
     * The constructor does not set this, so it stays null until a caller assigns it.
     */
    public String overridePageName;
    public HashMap<String, Object> extras;

    public UiVisibleEvent(boolean isVisible, String className, HashMap<String, Object> extras) {
        this.isVisible = isVisible;
        this.className = className;
        this.extras = extras;
    }
}
