/*
 * Shows a date dialog for choosing a baby's birth date. When the choice passes a check against the
 * stored pregnancy start date, it saves the date, can update the pregnancy record, reports to the
 * caller and tells the calendar controller its state changed. The shared instance is created on
 * first use by getInstance. The dialog listener in showBirthDatePicker drives every later step,
 * ending in markBirthDateSet.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.app.Activity;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.dialog.CalendarDialogBuilder;
import com.velnenex.calendar.dialog.DatePickerDialog;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.menstrualcycle.iconfont.DataSaver;

import java.util.Calendar;

public class BabyBirthPicker {

    private static BabyBirthPicker instance;
    /**
     * onDateSelected fires only after the date has been saved; onCancel fires when the dialog
     * returns a negative result.
     */
    public interface BirthDateCallback {
        void onDateSelected(Calendar selectedDate);
        void onCancel();
    }

    public static BabyBirthPicker getInstance() {
        if (instance == null) {
            instance = new BabyBirthPicker();
        }
        return instance;
    }

    public void showBirthDatePicker(Activity activity, boolean updateController, BirthDateCallback callback) {
        try {
            Calendar today = Calendar.getInstance();
            // The lower bound is 1 January 2000 (months count from 0), and it keeps the current
            // time of day.
            Calendar minDate = Calendar.getInstance();
            minDate.set(2000, 0, 1);
            Calendar savedDate = DataSaver.getInstance(activity).getBabyoutCalendar();
            // The saved date becomes the initial selection only when it lies between the bounds;
            // otherwise the dialog starts on now.
            Calendar defaultDate = CalendarHelper.isDateInRange(minDate, today, savedDate)
                    ? savedDate
                    : (Calendar) Calendar.getInstance().clone();
            new CalendarDialogBuilder()
                    .setActivity(activity)
                    .setTitle("选择宝宝出生日")
                    .setStartCalendar(minDate)
                    .setEndCalendar(today)
                    .setCurrentCalendar(defaultDate)
                    .setType(0)
                    .setListener(new DatePickerDialog.DatePickerListener() {
                        @Override
                        public void onSelectedResult(boolean result, Calendar calendar) {
                            if (result) {
                                Calendar oldValue = CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate();
                                int diffDays = oldValue != null ? CalendarHelper.daysBetween(oldValue, calendar) : -1;
                                // The chosen date needs a positive day count from the stored start
                                // date. A count of 0 or less drops it silently, and neither
                                // callback runs.
                                if (oldValue == null || diffDays > 0) {
                                    // Saving first means the controller update and the callback
                                    // both see the new value.
                                    DataSaver.getInstance(activity).setBabyoutDate(calendar);
                                    if (updateController) {
                                        CalendarController.getInstance().getPregnancyManager().updatePregnancyEnd(oldValue, calendar);
                                    }
                                    if (callback != null) {
                                        callback.onDateSelected(calendar);
                                    }
                                    markBirthDateSet();
                                }
                            } else if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onScrollFinish(Calendar calendar) {
                            // 不需要处理滚动事件
                        }
                    })
                    .build().show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, and the callback is
            // not invoked.
            e.printStackTrace();
        }
    }

    /**
     * Sends the controller a state-updated flag of true once a birth date has been accepted.
     */
    public void markBirthDateSet() {
        CalendarController.getInstance().notifyStateUpdated(true);
    }
}
