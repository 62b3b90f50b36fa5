package com.velnenex.calendar.dialog;

/**
 * The calendar's date dialog under the name its pickers know: see DatePickerDialog, which
 * CalendarDialogBuilder builds.
 */
public final class CalendarDialog {

    /** The date dialog's listener. */
    public interface DatePickerListener extends DatePickerDialog.DatePickerListener {
    }

    private CalendarDialog() {
    }
}
