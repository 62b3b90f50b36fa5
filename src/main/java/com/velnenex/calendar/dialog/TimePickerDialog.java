/*
 * Abstract hour-and-minute wheel picker that reports its result through onTimeSet whenever it is
 * dismissed. The constructor reads the current time, fills the static value and label arrays in
 * initRanges, and then wires the wheels in bindEvents, which needs those arrays to exist. When
 * futureOnly is false, the hour wheel stops at the current hour, and at that hour the minute wheel
 * stops at the current minute; otherwise all 24 hours and 60 minutes are offered.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.ui.widgets.wheel.WheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.calendar.R;

import java.util.Calendar;

public abstract class TimePickerDialog extends WheelDialog {
    public static final int MODE_START = 0;
    public static final int MODE_END = 1;

    /**
     * Shared by every instance and rebuilt by each constructor. Position i holds value i, so a
     * wheel position equals the hour or minute it shows.
     */
    public static int[] hourValues;
    public static int[] minuteValues;

    public static String[] hourLabels;
    public static String[] minuteLabels;

    /**
     * Capped arrays, built only when futureOnly is false. At 14:30 they hold hours 0 to 14 and
     * minutes 0 to 30.
     */
    public static int[] nextHourValues;
    public static int[] nextMinuteValues;

    public static String[] nextHourLabels;
    public static String[] nextMinuteLabels;

    private Calendar calendar;
    private int currentHour;
    private int currentMinute;

    private int hour = 0;
    private int minute = 0;
    private boolean futureOnly;

    /**
     * Set only by the yes and no buttons. A tap on the root view dismisses without changing it, so
     * that path reports the value the flag already holds: false unless yes was pressed earlier.
     */
    private boolean confirmed = false;

    public TimePickerDialog(Activity mContext, int hour, int minute, boolean futureOnly) {
        super(mContext);
        this.mContext = mContext;
        this.hour = hour;
        this.minute = minute;
        this.futureOnly = futureOnly;
        calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        initRanges();
        bindEvents();
        // Every dismissal calls onTimeSet, whether cancelled or confirmed, with the hour and
        // minute the wheels last reported. Implementations must check the confirmed flag before
        // using the time.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmed) {
                    TimePickerDialog.this.onTimeSet(true, TimePickerDialog.this.hour, TimePickerDialog.this.minute);
                } else {
                    TimePickerDialog.this.onTimeSet(false, TimePickerDialog.this.hour, TimePickerDialog.this.minute);
                }
            }
        });
    }

    @Override
    public void initDatas(Object... params) {

    }

    @Override
    public void initUI(Object... params) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_time;
    }

    @Override
    public View getRootView() {
        mRootView = findViewById(R.id.rootView);
        return mRootView;
    }

    private void initRanges() {
        buildValues(24, 60, MODE_START);
        if (!futureOnly) {
            // limit the choices to times up to now
            int hour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
            int minute = calendar.get(Calendar.MINUTE) + 1;

            // hour and minute here are array sizes, one past the current values, so the current
            // hour and minute stay selectable. At 14:30 this builds 15 hours (0 to 14) and 31
            // minutes (0 to 30).
            buildValues(hour, minute, MODE_END);
        }

    }

    /**
     * Builds the values 0 to unit minus 1 with two-digit labels, so 7 becomes 07. It stores them
     * in the full or capped arrays depending on mode.
     */
    private void buildValues(int hourUnit, int minuteUnit, int mode) {
        int[] tmpHourVals = new int[hourUnit];
        String[] tmpHourLabes = new String[hourUnit];

        for (int i = 0; i < tmpHourVals.length; i++) {
            tmpHourVals[i] = i;
            if (i < 10)
                tmpHourLabes[i] = "0" + i;
            else
                tmpHourLabes[i] = i + "";
        }

        int[] tmpMinuteVals = new int[minuteUnit];
        String[] tmpMinuteLabes = new String[minuteUnit];
        for (int i = 0; i < tmpMinuteVals.length; i++) {
            tmpMinuteVals[i] = i;
            if (i < 10)
                tmpMinuteLabes[i] = "0" + i;
            else
                tmpMinuteLabes[i] = i + "";
        }
        if (mode == MODE_START) {
            hourValues = tmpHourVals;
            hourLabels = tmpHourLabes;

            minuteValues = tmpMinuteVals;
            minuteLabels = tmpMinuteLabes;

        } else {
            nextHourValues = tmpHourVals;
            nextHourLabels = tmpHourLabes;

            nextMinuteValues = tmpMinuteVals;
            nextMinuteLabels = tmpMinuteLabes;

        }

    }

    protected void bindEvents() {
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = false;
                dismissSafely();
            }
        });
        findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = true;
                dismissSafely();
            }
        });
        final WheelView hours = (WheelView) findViewById(R.id.pop_wv_hour);
        final WheelView mins = (WheelView) findViewById(R.id.pop_wv_minute);

        // With the time capped, the hour list is made non-cyclic, so scrolling past the current
        // hour does not wrap around to 00.
        if (!futureOnly) {
            hours.setItems(nextHourLabels);
            hours.setCyclic(false);
        } else {
            hours.setItems(hourLabels);
        }
        hours.setCurrentItem(hour);
        hours.addOnChangedListener(new WheelView.OnChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!futureOnly) {
                    // Positions equal hours, so this compares the chosen hour with the current
                    // hour. Landing on the current hour swaps in the capped minutes and pulls a
                    // later minute back: 14:45 chosen at 14:30 becomes 14:30.
                    if (newValue == currentHour) {
                        mins.setItems(nextMinuteLabels);
                        if (minute > currentMinute) {
                            minute = currentMinute;
                            mins.setCurrentItem(minute);
                        }
                    } else {
                        mins.setItems(minuteLabels);
                    }
                } else {
                    mins.setItems(minuteLabels);

                }
                // The full array serves both lists because the capped list is a prefix of it with
                // the same positions.
                hour = hourValues[newValue];
            }
        });

        if (!futureOnly) {
            // The starting minute list depends on whether the preset hour is the current hour,
            // matching what the hour listener would choose.
            mins.setItems(hour == currentHour ? nextMinuteLabels : minuteLabels);
            mins.setCyclic(false);
        } else {
            mins.setItems(minuteLabels);
        }
        mins.setCurrentItem(minute);
        mins.addOnChangedListener(new WheelView.OnChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                minute = minuteValues[newValue];
            }
        });

    }

    public abstract void onTimeSet(boolean confirmed, int hour, int minute);

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
