package com.velnenex.calendar.message;

import com.velnenex.calendar.model.ChouchouModel;

/**
 * A stool record message: 1000..1005 with the record concerned, if any.
 */
public class ChouchouEvent {
    public int type;
    public ChouchouModel data;

    public ChouchouEvent(int type) {
        this.type = type;
    }

    public ChouchouEvent(int type, ChouchouModel data) {
        this.type = type;
        this.data = data;
    }
}
