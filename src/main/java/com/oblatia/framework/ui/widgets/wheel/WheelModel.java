/*
 * Holds the data a WheelDialog shows: the title, the options and the index to start on.
 */
package com.oblatia.framework.ui.widgets.wheel;

/** A wheel dialog's title, options and first selection. */
public class WheelModel {
    private String title;
    /**
     * Never null: it is empty by default, and setOptions turns null into an empty array.
     */
    private String[] options = new String[0];
    /**
     * Not checked here; WheelView clamps or wraps it.
     */
    private int selectedIndex;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options == null ? new String[0] : options;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
