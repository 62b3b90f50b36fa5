package com.oblatia.framework.event;

/**
 * A runtime permission was granted or refused.
 */
public class DynamicPermissionEvent {
    public final String permission;
    public final boolean granted;

    public DynamicPermissionEvent(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }
}
