/*
 * Posted with the app's new visibility.
 */
package com.oblatia.framework.event;

/**
 * The app's visibility changed.
 */
public class AppVisibleEvent {
    public final boolean visible;

    public AppVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
