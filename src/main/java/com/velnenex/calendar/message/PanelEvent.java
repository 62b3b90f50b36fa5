package com.velnenex.calendar.message;

/**
 * A message to the day panels on EventBus: a type (1 open the symptom page, 3 a habit check
 * changed, its data a Bundle, 4 the skin changed) and its optional data.
 */
public class PanelEvent {
    public int type;
    public Object data;

    public PanelEvent(int type) {
        this.type = type;
    }

    public PanelEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
