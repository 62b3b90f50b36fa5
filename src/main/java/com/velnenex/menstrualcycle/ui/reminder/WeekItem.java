/*
 * Mutable state for one weekday row: its label and whether it is checked.
 */
package com.velnenex.menstrualcycle.ui.reminder;

public class WeekItem {
    public int id;
    public String label;
    public boolean checked;
}
