/*
 * Declares an empty class with no fields or methods.
 */
package com.velnenex.calendar.util.panel.holder;

public  class PanelMarker {
}
