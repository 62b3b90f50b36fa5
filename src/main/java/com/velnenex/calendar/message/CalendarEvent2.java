package com.velnenex.calendar.message;

/**
 * A calendar message on EventBus: a type and its optional data.
 */
public class CalendarEvent2 {
    public int type;
    public Object data;

    public CalendarEvent2(int type) {
        this.type = type;
    }

    public CalendarEvent2(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
