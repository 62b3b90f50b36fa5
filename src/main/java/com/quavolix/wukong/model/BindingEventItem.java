/*
 * Plain data holder for one event binding: page name, view path, event type, id and name, each a
 * String with a getter and setter. Nothing is checked or derived, so each field stays null until
 * set and keeps whatever its setter is given, empty strings included.
 */
package com.quavolix.wukong.model;

/** A tracked event bound to a view path of a page (from the server's trace config). */
public class BindingEventItem {
    private String pageName;
    private String viewPath;
    private String eventType;
    private String eventID;
    private String eventName;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
