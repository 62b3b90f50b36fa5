/*
 * Receives the single untyped result once a chart load completes.
 */
package com.velnenex.calendar.api;

public interface ChartLoadCallback {
    void onComplete(Object value);
}
