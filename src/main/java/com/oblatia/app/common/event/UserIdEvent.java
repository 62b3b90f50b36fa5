package com.oblatia.app.common.event;

import java.util.Map;

/**
 * Posted when the (virtual) user id is set; the data maps "" to the time of the change.
 */
public class UserIdEvent {
    private final Map<String, Long> data;

    public UserIdEvent(Map<String, Long> data) {
        this.data = data;
    }

    public Map<String, Long> getData() {
        return data;
    }
}
