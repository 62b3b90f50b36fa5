/*
 * Superclass whose constructor passes each new instance, subclasses included, to
 * CalendarApp.inject.
 */
package com.velnenex.calendar.sync;

import com.velnenex.calendar.app.CalendarApp;

public class BaseSyncHelper {
    public BaseSyncHelper() {
        CalendarApp.inject(this);
    }
}
