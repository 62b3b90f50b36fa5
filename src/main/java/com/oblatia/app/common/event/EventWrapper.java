package com.oblatia.app.common.event;

/**
 * A named event posted on the EventBus, with an optional payload.
 */
public class EventWrapper {
    public final String action;
    public final Object data;

    public EventWrapper(String action) {
        this(action, null);
    }

    public EventWrapper(String action, Object data) {
        this.action = action;
        this.data = data;
    }
}
