package com.oblatia.app.common.util;

/**
 * Receives the messages that EventDispatcher dispatches.
 */
public interface CalendarModeListener {
    void excuteExtendOperation(int what, Object data);
}
