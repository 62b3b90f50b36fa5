package com.velnenex.calendar.dialog.picker;

import com.velnenex.calendar.dialog.DatePickerDialog;

/**
 * The listener of the calendar's date dialog (DatePickerDialog, built by CalendarDialogBuilder).
 */
public interface DatePickerListener extends DatePickerDialog.DatePickerListener {
}
