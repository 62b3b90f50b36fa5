package com.oblatia.app.common.event;

import android.os.Bundle;

/**
 * Posted on the EventBus when a login finishes: the flag tells success, the extras carry the
 * login screen's options (such as last_userid_for_behavior, closepage, noreload).
 */
public class EventParams<T> {
    private final boolean flag;
    private final T data;
    private String label;
    private Bundle extras;

    public EventParams(boolean flag, T data) {
        this.flag = flag;
        this.data = data;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
