/*
 * Holds one shared DebugOptions object, which starts as a fresh instance with enabled false; apply
 * swaps in the caller's object, and isEnabled reads its flag on every call.
 */
package com.oblatia.framework.debug;

/**
 * Holds the debug options in force.
 */
public class DebugOptionsManager {
    private static DebugOptionsManager instance;
    private DebugOptions options = new DebugOptions();

    public static synchronized DebugOptionsManager getInstance() {
        if (instance == null) {
            instance = new DebugOptionsManager();
        }
        return instance;
    }

    public void apply(DebugOptions options) {
        // The object is kept by reference, so the caller's later changes to its flag show up in
        // isEnabled.
        this.options = options;
    }

    public DebugOptions getOptions() {
        return options;
    }

    public boolean isEnabled() {
        return options.enabled;
    }
}
