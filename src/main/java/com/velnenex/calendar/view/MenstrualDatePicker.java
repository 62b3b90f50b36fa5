/*
 * Shows a three-wheel date picker whose year, month and day wheels offer only dates between
 * minDate and maxDate, with confirm and cancel buttons. setSelectedDate and setDateRange store the
 * calendars and call syncWheels, which copies the selected date into the year, month and day
 * fields. It then rebuilds the wheels in year, month, day order, because each lower wheel's range
 * depends on the values above it. Wheel change listeners update the selected fields and rebuild
 * the lower wheels, while scroll-finish and button listeners report through PickerListener. Months
 * are held 1-based, whereas Calendar uses 0-based months.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.Calendar;

/** 选择日期Picker */
public class MenstrualDatePicker extends LinearLayout {

    /**
     * Values for labelMode; MODE_RELATIVE_LABELS appends relative-day suffixes to recent day
     * labels.
     */
    public static final int MODE_PLAIN = 0;
    public static final int MODE_RELATIVE_LABELS = 1;

    /** 标题View */
    private TextView titleView;

    /** 日期选择 */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private String logTag = "MenstrualDatePicker";

    /**
     * Numeric values parallel to the label arrays; a wheel index maps to the value at the same
     * position.
     */
    private int[] years = new int[] {};
    private int[] months = new int[] {};
    private int[] days = new int[] {};

    /** 年月日的显示列表 */
    private String[] yearLabels = new String[] {};
    private String[] monthLabels = new String[] {};
    private String[] dayLabels = new String[] {};

    /** 选中项 */
    private int selectedYear = 2015;
    private int selectedMonth = 8;
    private int selectedDay = 1;

    /** 日期范围 */
    private Calendar selectedDate, minDate, maxDate;
    private String title;
    private Context context;
    private int requestCode;
    private PickerListener listener;
    /**
     * Guards so the month and day listeners are attached only once; those listeners read the
     * months and days fields when an event fires, so they follow later rebuilds.
     */
    private boolean monthListenersAdded;
    private boolean dayListenersAdded;

    public int labelMode = MODE_PLAIN; // 日期显示风格

    public interface PickerListener {
        public void onScrollFinish(int requestCode, Calendar calendar);

        public void onSelectedResult(int requestCode, boolean confirm, Calendar calendar);
    }

    public MenstrualDatePicker(Context context) {
        this(context, null);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }


    public MenstrualDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the caller's Calendar object itself, unlike setDateRange, which clones; a null
     * argument keeps the current date but still resyncs the wheels.
     */
    public void setSelectedDate(Calendar selectedDate) {
        if(selectedDate != null){
            this.selectedDate = selectedDate;
        }
        syncWheels();
    }

    /**
     * Each null argument leaves that value unchanged; the clones keep later edits by the caller
     * from shifting the range.
     */
    public void setDateRange(Calendar selectedDate, Calendar minDate, Calendar maxDate) {
        if(selectedDate != null){
            this.selectedDate = (Calendar) selectedDate.clone();
        }
        if(minDate != null){
            this.minDate = (Calendar) minDate.clone();
        }
        if(maxDate != null){
            this.maxDate = (Calendar) maxDate.clone();
        }
        syncWheels();
    }

    public MenstrualDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Defaults: the selection and the upper bound are the current moment, and the lower bound
        // is 1 January 2000 at the current time of day.
        selectedDate = Calendar.getInstance();
        Calendar defaultStart = Calendar.getInstance();
        defaultStart.set(2000,0, 1);
        minDate = defaultStart;
        maxDate = Calendar.getInstance();

        // The layout must be inflated first because setupButtons looks up the button ids among
        // this view's children.
        inflateLayout();
        setupButtons();
    }

    public void setupButtons() {
        findViewById(R.id.menstrual_no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Cancel reports false with a null calendar.
                 listener.onSelectedResult(requestCode,false,null);
            }
        });
        findViewById(R.id.menstrual_yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedCalendar = getSelectedCalendar();
                listener.onSelectedResult(requestCode, true, selectedCalendar);
            }
        });
    }

    @NonNull
    private Calendar getSelectedCalendar() {
        // Starts from the current moment, so the result keeps the current time of day; the month
        // goes back to 0-based, e.g. selectedMonth 8 becomes 7.
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        Logger2.log(logTag,"Picker返回结果:" + calendar.getTime().toLocaleString());
        return calendar;
    }

    /** 填充布局 */
    private void inflateLayout() {
        View rootLayout = SkinHelper.from(context).getLayoutInflater().inflate(R.layout.menstrual_layout_datepicker, null);

        // 标题输入
        titleView = (TextView) rootLayout.findViewById(R.id.menstrual_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // 各类日期选择
        yearWheel = (WheelView) rootLayout.findViewById(R.id.menstrual_year);
        monthWheel = (WheelView) rootLayout.findViewById(R.id.menstrual_month);
        dayWheel = (WheelView) rootLayout.findViewById(R.id.menstrual_day);
        int viewColor = SkinManager.getInstance().getColor(R.color.black_a);
        yearWheel.setTextColor(viewColor);
        monthWheel.setTextColor(viewColor);
        dayWheel.setTextColor(viewColor);

        yearWheel.setCyclic(false);
        monthWheel.setCyclic(false);
        dayWheel.setCyclic(false);

        addView(rootLayout);
    }

    /** 同步滚轮 */
    private void syncWheels() {
        // Month is stored 1-based, so Calendar.MONTH 7 becomes 8.
        selectedYear = selectedDate.get(Calendar.YEAR);
        selectedMonth = selectedDate.get(Calendar.MONTH) + 1;
        selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);
        setupYearWheel();
        setupMonthWheel(selectedYear);
        setupDayWheel(selectedYear, selectedMonth);
    }

    /** 年 */
    private void setupYearWheel() {
        int minYear = minDate.get(Calendar.YEAR);
        int maxYear = maxDate.get(Calendar.YEAR);

        // 生成取值范围
        if (minYear != maxYear) {
            int currentYear = minYear;
            // Inclusive count: 2000 to 2015 gives 16 years.
            int diff = maxYear - minYear + 1;
            years = new int[diff];
            for (int i = 0; i < years.length; i++) {
                years[i] = currentYear + i;
            }
        } else {
            years = new int[1];
            years[0] = minYear;
        }

        // 显示文案：年
        yearLabels = new String[years.length];
        for (int i = 0; i < years.length; i++) {
            yearLabels[i] = years[i] + "年";
        }
        yearWheel.setItems(yearLabels);

        // 选中年
        int yearIndex = indexOf(selectedYear, years);
        yearWheel.setCurrentItem(yearIndex);
        // On a year change the month wheel is rebuilt first because it may clamp selectedMonth,
        // and that adjusted value is then passed to the day wheel.
        yearWheel.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                if (years != null && years.length > 0) {
                    selectedYear = years[newIndex];
                }
                setupMonthWheel(selectedYear);
                setupDayWheel(selectedYear, selectedMonth);
            }
        });

        yearWheel.addScrollingListener(new WheelView.OnScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {

            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                // Reports the combined selection whenever the year wheel comes to rest.
                listener.onScrollFinish(requestCode, getSelectedCalendar());
            }
        });
    }

    /** 月 */
    private void setupMonthWheel(int year) {
        // Only the year of the current date is replaced, and getActualMaximum of MONTH gives 11 in
        // the Gregorian calendar, so the default range is all twelve months.
        Calendar containTime = (Calendar) Calendar.getInstance().clone();
        containTime.set(Calendar.YEAR, year);
        int maxMonth = containTime.getActualMaximum(Calendar.MONTH);
        int minMonth = 0;
        int diff = maxDate.get(Calendar.MONTH) - minDate.get(Calendar.MONTH);

        // Bounds in the same year give min's month through max's month; otherwise min's year
        // starts at min's month, max's year ends at max's month, and other years keep 0 to 11.
        // E.g. min January 2000, max August 2015 and year 2015 give months 1 to 8.
        if (CalendarHelper.isSameYear(minDate, maxDate)) {
            maxMonth = minDate.get(Calendar.MONTH) + diff;
            minMonth = minDate.get(Calendar.MONTH);
        } else {
            if (CalendarHelper.isSameYear(minDate, containTime)) {
                minMonth = minDate.get(Calendar.MONTH);
            } else {
                if (CalendarHelper.isSameYear(maxDate, containTime)) {
                    maxMonth = maxDate.get(Calendar.MONTH);
                }
            }
        }

        // 生成取值范围
        months = new int[maxMonth - minMonth + 1];
        monthLabels = new String[maxMonth - minMonth + 1];
        for (int i = 0; i < months.length; i++) {
            // Converts the 0-based range bounds to 1-based month numbers.
            int month = minMonth + i + 1;
            months[i] = month;
            if (month < 10) {
                monthLabels[i] = month + "月";
            } else {
                monthLabels[i] = month + "月";
            }
        }
        monthWheel.setItems(monthLabels);

        // 选中月
        int monthIndex = indexOf(selectedMonth, months);
        monthWheel.setCurrentItem(monthIndex);
        selectedMonth = months[monthIndex];
        if (monthListenersAdded) {
            return;
        }
        monthListenersAdded = true;
        monthWheel.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                if (months != null && months.length > 0) {
                    selectedMonth = months[newIndex];
                }
                setupDayWheel(selectedYear, selectedMonth);
            }
        });

        monthWheel.addScrollingListener(new WheelView.OnScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {

            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                listener.onScrollFinish(requestCode, getSelectedCalendar());
            }
        });
    }

    /** 天 */
    private void setupDayWheel(int year, int month) {
        Calendar containTime = (Calendar) Calendar.getInstance().clone();
        // Setting the day to 1 before changing year and month keeps a current day such as the 31st
        // from rolling the date into the next month.
        containTime.set(Calendar.DATE, 1);
        containTime.set(Calendar.YEAR, year);
        containTime.set(Calendar.MONTH, month - 1);
        Logger2.log(logTag,"根据时间：" + containTime.getTime().toLocaleString() + "就是月份");
        int maxDay = containTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        int minDay = 1;
        int diff = Math.abs(maxDate.get(Calendar.DATE) - minDate.get(Calendar.DATE));

        // Bounds in the same month give min's day through max's day; otherwise min's month runs
        // from min's day to month end, max's month from 1 to max's day, and other months run
        // whole. maxDay ends up as the entry count, e.g. a minimum on the 10th of a 31-day month
        // gives 22 days, 10 to 31.
        if (CalendarHelper.isSameMonth(minDate, maxDate)) {
            maxDay = diff + 1;
            minDay = minDate.get(Calendar.DATE);
        } else {
            if (CalendarHelper.isSameMonth(minDate, containTime)) {
                minDay =  minDate.get(Calendar.DATE);
                maxDay = maxDay - minDay + 1;
            } else {
                if (CalendarHelper.isSameMonth(maxDate, containTime)) {
                    maxDay = maxDate.get(Calendar.DATE);
                }
            }
        }

        // 生成取值范围
        days = new int[maxDay];
        dayLabels = new String[maxDay];
        for (int i = 0; i < days.length; i++) {
            int day = minDay + i;
            days[i] = day;
            if (day < 10) {
                dayLabels[i] = day + "日";
            } else {
                dayLabels[i] = day + "日";
            }

            // Each day is compared with now, with its hour set to 0; differences of 0, 1 and 2 get
            // today, yesterday and day-before-yesterday suffixes, and every other day stays plain.
            if ((labelMode == MODE_RELATIVE_LABELS)) {
                // 设置每天和当前日的时间差值
                containTime.set(Calendar.DATE, day);
                containTime.set(Calendar.HOUR_OF_DAY, 0);
                int diffValue = CalendarHelper.dayDifference(containTime, Calendar.getInstance());
                if (diffValue == 0) {
                    dayLabels[i] += "（今天）";
                } else if (diffValue == 1) {
                    dayLabels[i] += "（昨天）";
                } else if (diffValue == 2) {
                    dayLabels[i] += "（前天）";
                } else if (diffValue == 3) {
                    dayLabels[i] += "";
                } else {
                    // 先都不显示
                }
            }
        }
        dayWheel.setItems(dayLabels);

        // 选中天
        int dayIndex = indexOf(selectedDay, days);
        selectedDay = days[dayIndex];
        dayWheel.setCurrentItem(dayIndex);
        if (dayListenersAdded) {
            return;
        }
        dayListenersAdded = true;
        dayWheel.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                if (days != null && days.length > 0) {
                    selectedDay = days[newIndex];
                }
            }
        });

        dayWheel.addScrollingListener(new WheelView.OnScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {
            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                listener.onScrollFinish(requestCode, getSelectedCalendar());
            }
        });
    }

    private int indexOf(int selected, int[] options) {
        for (int i = 0; i < options.length; i++) {
            if (selected == options[i]) {
                return i;
            }
        }

        // Falls back to the middle index, e.g. 31 options give 15; an empty array gives 0.
        return options.length / 2;
    }

    /**
     * Must be set before any button press or settled scroll, since those callbacks call it without
     * a null check.
     */
    public void setListener(PickerListener listener) {
        this.listener = listener;
    }
}
