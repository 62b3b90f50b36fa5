package com.oblatia.framework.permission;

/**
 * Result of a runtime permission request.
 */
public interface PermissionCallback {
    /** Every permission asked for is granted. */
    void onGranted();

    /** The first permission that was refused. */
    void onDenied(String permission);
}
