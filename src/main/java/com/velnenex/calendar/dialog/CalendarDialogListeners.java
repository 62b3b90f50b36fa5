package com.velnenex.calendar.dialog;

/**
 * The listeners of the calendar's date dialog (DatePickerDialog, built by CalendarDialogBuilder).
 */
public final class CalendarDialogListeners {

    /** The date dialog's listener. */
    public interface DatePickerListener extends DatePickerDialog.DatePickerListener {
    }

    private CalendarDialogListeners() {
    }
}
