/*
 * Receives a changed time value in milliseconds from whatever drives it.
 */
package com.velnenex.calendar.api;

public interface TimestampListener {
    void onTimeChanged(long mills);
}
