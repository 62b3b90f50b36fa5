/*
 * Holds one CalendarModel in a public field that callers read and replace directly.
 */
package com.velnenex.calendar.util.panel.holder;

import com.velnenex.calendar.model.CalendarModel;

public class CalendarModelHolder {
    public CalendarModel model;

    public CalendarModelHolder(CalendarModel model) {
        this.model = model;
    }

}
