package com.oblatia.framework.ui.event;

/** A page-load or share statistic of a web page, as JSON text. */
public class PageLoadEvent {
    public final int type;
    public final String data;

    public PageLoadEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }
}
