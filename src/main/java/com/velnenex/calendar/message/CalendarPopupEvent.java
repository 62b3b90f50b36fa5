package com.velnenex.calendar.message;

/**
 * Asks CalendarPopupManager for a popup after a record: 0 state, 1 weight, 2 temperature,
 * 3 symptom, 4..6 others; data depends on the type.
 */
public class CalendarPopupEvent {
    public int type;
    public Object data;
    public boolean bmiMode;

    public CalendarPopupEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public boolean isBmiMode() {
        return bmiMode;
    }
}
