/*
 * Holds a panel id and name in public fields, with getters that only read them.
 */
package com.velnenex.calendar.model;

public class PanelModel {
    public String id;
    public String name;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
