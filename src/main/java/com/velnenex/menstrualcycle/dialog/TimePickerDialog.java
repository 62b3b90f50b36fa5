/*
 * Abstract hour-and-minute picker whose subclass gets the outcome through onTimeSelected each time
 * the dialog is dismissed. The constructors fill the shared label arrays and then call initViews
 * to wire the two wheels and the buttons, so the starting hour and minute must be set before
 * initViews runs. Only the yes button sets confirmed to true. The no button and a tap on the root
 * view leave it false, and the dismiss listener passes that flag along with the current wheel
 * values.
 */
package com.velnenex.menstrualcycle.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.menstrualcycle.R;

public abstract class TimePickerDialog extends BaseWheelDialog {

    /**
     * Static, so all instances share these arrays; each construction rebuilds them with the same
     * contents.
     */
    public static int[] hourValues;
    public static String[] hourLabels;
    public static int[] minuteValues;
    public static String[] minuteLabels;

    /**
     * Defaults to 8:00 when the one-argument constructor is used.
     */
    private int selectedHour = 8;
    private int selectedMinute = 0;
    private boolean confirmed = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_time_new;
    }

    @Override
    public View getRootView() {
        // Also stores the view in mRootView, which initViews reads to install the outside-tap
        // handler.
        mRootView = findViewById(R.id.rootView);
        return mRootView;
    }

    @Override
    public void initDatas(Object... object) {
        initData();
    }

    /**
     * Left empty; the wheels and buttons are set up from the constructors through initViews
     * instead.
     */
    @Override
    public void initUI(Object... object) {
    }

    public TimePickerDialog(Activity context) {
        super(context);
        mContext = context;
        initData();
        initViews();

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmed) {
                    onTimeSelected(true, selectedHour, selectedMinute);
                } else {
                    onTimeSelected(false, selectedHour, selectedMinute);
                }
            }
        });
    }

    public TimePickerDialog(Activity context, int hour, int minute) {
        super(context);
        mContext = context;
        // Assigned before initViews so that the wheels open on this time.
        selectedHour = hour;
        selectedMinute = minute;
        initData();
        initViews();

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmed) {
                    onTimeSelected(true, selectedHour, selectedMinute);
                } else {
                    onTimeSelected(false, selectedHour, selectedMinute);
                }
            }
        });
    }

    private void initData() {
        hourValues = new int[24];
        hourLabels = new String[24];
        for (int i = 0; i < 24; i++) {
            hourValues[i] = i;
            // Single digits get a leading zero, so hour 7 becomes 07 followed by the hour
            // character.
            if (i < 10) {
                hourLabels[i] = "0" + i + "时";
            } else {
                hourLabels[i] = i + "时";
            }
        }

        minuteValues = new int[60];
        minuteLabels = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteValues[i] = i;
            if (i < 10) {
                minuteLabels[i] = "0" + i + "分";
            } else {
                minuteLabels[i] = i + "分";
            }
        }
    }

    protected void initViews() {
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = false;
                dismissDialog();
            }
        });
        findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = true;
                dismissDialog();
            }
        });

        WheelView hourWv = (WheelView) findViewById(R.id.pop_wv_hour);
        WheelView minuteWv = (WheelView) findViewById(R.id.pop_wv_minute);

        // 设置小时
        hourWv.setItems(hourLabels);
        // Each hour and minute value equals its row index, so the value is used directly as the
        // wheel position.
        hourWv.setCurrentItem(selectedHour);
        hourWv.addChangingListener(new WheelView.OnChangedListener() {

            @Override
            public void onChanged(WheelView wv, int oldValue, int newValue) {
                selectedHour = hourValues[newValue];
            }
        });

        // 设置分钟
        minuteWv.setItems(minuteLabels);
        minuteWv.setCurrentItem(selectedMinute);
        minuteWv.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wv, int oldValue, int newValue) {
                selectedMinute = minuteValues[newValue];
            }
        });
    }

    /**
     * Called from the dismiss listener, with confirmed true only after the yes button; hour is 0
     * to 23 and minute 0 to 59 when they come from the wheels.
     */
    public abstract void onTimeSelected(boolean confirmed, int hour, int minute);

    /**
     * Any exception that dismiss throws is printed and swallowed.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
