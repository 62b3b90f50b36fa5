/*
 * Callbacks for the panel host; PanelHelper forwards today-button clicks to onTodayClick.
 */
package com.velnenex.calendar.util.panel;

public interface PanelCallback {

    public void onPanelDismiss();

    public void onTodayClick();

}
