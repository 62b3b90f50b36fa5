/*
 * Wraps a DatePicker in an AlertDialog. The constructor bounds and initializes the picker, wires
 * its date changes to onScrollFinish, and wires OK and cancel to onSelectedResult.
 * getSelectedCalendar turns the picker's current year, month and day into a Calendar, and show,
 * dismiss and isShowing pass straight through to the dialog.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date dialog of the calendar: a date picker limited to [start, end], opened on the current date.
 * OK hands the picked day to the listener with true, cancel with false; each turn of the picker
 * is reported through onScrollFinish.
 */
public class DatePickerDialog {

    /** Receives the picked date. */
    public interface DatePickerListener {
        void onSelectedResult(boolean confirmed, Calendar calendar);

        void onScrollFinish(Calendar calendar);
    }

    private final AlertDialog dialog;

    private final DatePicker picker;

    public DatePickerDialog(Activity activity, Calendar start, Calendar end, Calendar current, String title,
                            int type, boolean cancelable, final DatePickerListener listener) {
        // A null current opens the picker on the present moment.
        Calendar initial = current != null ? current : Calendar.getInstance();
        picker = new DatePicker(activity);
        // Reversed bounds are swapped so the minimum never follows the maximum; e.g. start 1 June
        // and end 1 March give a range from March to June.
        if (start != null && end != null && start.after(end)) {
            Calendar swap = start;
            start = end;
            end = swap;
        }
        // Either bound may be null, which leaves that side of the range open.
        if (start != null) {
            picker.setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            picker.setMaxDate(end.getTimeInMillis());
        }
        // init takes a 0-based month, which Calendar.MONTH already is, so no conversion is needed.
        picker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        // With a null listener, date changes and button presses report nothing.
                        if (listener != null) {
                            listener.onScrollFinish(getSelectedCalendar());
                        }
                    }
                });
        // When cancelable is false, back presses and outside touches do not close the dialog; only
        // the buttons do.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(picker)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onSelectedResult(true, getSelectedCalendar());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onSelectedResult(false, getSelectedCalendar());
                        }
                    }
                })
                .create();
    }

    /** The picked day at midnight. */
    public Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time fields taken from getInstance, so after set the result is
        // midnight of the picked day in the default time zone.
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
