/*
 * Holds two lists, tracked pages and event bindings. Both stay null until set, and the getters
 * hand back the stored list itself, so changes made through them change this model.
 */
package com.quavolix.wukong.model;

import java.util.ArrayList;

/** The trace config: the tracked pages and the events bound to views. */
public class TraceDoorDataModel {
    private ArrayList<TrackPageWhiteItem> trackPageWhiteList;
    private ArrayList<BindingEventItem> bindingEvents;

    public ArrayList<TrackPageWhiteItem> getTrackPageWhiteList() {
        return trackPageWhiteList;
    }

    public void setTrackPageWhiteList(ArrayList<TrackPageWhiteItem> trackPageWhiteList) {
        this.trackPageWhiteList = trackPageWhiteList;
    }

    public ArrayList<BindingEventItem> getBindingEvents() {
        return bindingEvents;
    }

    public void setBindingEvents(ArrayList<BindingEventItem> bindingEvents) {
        this.bindingEvents = bindingEvents;
    }
}
