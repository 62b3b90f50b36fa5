package com.velnenex.calendar.message;

/**
 * A calendar message on EventBus: a type and its optional data.
 */
public class CalendarEvent {
    public int type;
    public Object data;

    public CalendarEvent(int type) {
        this.type = type;
    }

    public CalendarEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
