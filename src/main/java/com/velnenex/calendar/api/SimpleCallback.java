/*
 * Single no-argument callback telling the listener to refresh its contents.
 */
package com.velnenex.calendar.api;

public interface SimpleCallback {
    void onRefresh();
}
