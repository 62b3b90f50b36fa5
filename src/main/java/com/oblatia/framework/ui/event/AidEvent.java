package com.oblatia.framework.ui.event;

/** Posted when a web page reports an ad id. */
public class AidEvent {
    public final int aid;

    public AidEvent(int aid) {
        this.aid = aid;
    }
}
