/*
 * Shows a three-wheel year, month and day picker in a dialog and reports the chosen date to
 * subclasses through two abstract callbacks. Each constructor first sets the selected date and the
 * allowed start and end dates, then wires the title and the two buttons, then fills the wheels.
 * The wheels cascade: the year list is built once, and each stop of the year or month wheel
 * rebuilds the month or day list, so only dates inside the range are offered. The selection lives
 * in sYear, sMonth and sDay, which the change listeners update and the dismiss listener passes to
 * onSelectedResult.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 时间控件对话框
 */
public abstract class DateWheelDialog extends BaseWheelDialog {
    /**
     * 时间的数据源
     */
    public int[] mYears;
    /**
     * Each string array holds the wheel labels at the same index as the int value they name, so
     * one wheel position indexes both arrays.
     */
    public String[] mYearStrs;

    /**
     * Month values are 1-based (1 = January), unlike Calendar.MONTH.
     */
    public int[] mMonths;
    public String[] mMonthStrs;

    public int[] mDays;
    public String[] mDayStrs;
    /**
     * 滚动的控件
     */
    private WheelView wheelYear;
    private WheelView wheelMonth;
    private WheelView wheelDay;
    private TextView tvTitle;
    /**
     * 是否确认选择了资料
     */
    private boolean bOk = false;
    /**
     * 控件展示的时间
     */
    private int sYear = 2013;
    /**
     * These three values are overwritten during construction and then kept in step with the wheels
     * by the change listeners.
     */
    private int sMonth = 8;
    private int sDay = 1;

    /**
     * 是否在今天之后选择
     */
    private boolean canShowAfterToday = true;
    /**
     * 定义的选择范围
     */
    private int startOfYear = 1900;
    /**
     * Inclusive end of the allowed range; months here and in the start fields are 1-based.
     */
    private int endOfYear;
    private int startOfMonth;
    private int endOfMonth;
    private int startOfDay;
    private int endOfDay;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_reminder_new;
    }

    @Override
    public void initUI(Object... args) {
    }

    @Override
    public void initDatas(Object... args) {
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    public DateWheelDialog(Activity context) {
        // A null Calendar reaches the full constructor, which then selects today.
        this(context, (Calendar) null);
    }

    public DateWheelDialog(Activity context, Calendar curMill) {
        this(context, curMill, "");
    }

    public DateWheelDialog(Activity context, Calendar curMill, String title) {
        this(context, curMill, title, null);
    }

    public DateWheelDialog(Activity context, Calendar curMill, String title,
                           Calendar minMill) {
        this(context, curMill, title, minMill, null);
    }

    /**
     * @param context
     * @param curMill 当前选中的时间
     * @param title
     * @param minMill 最小时间
     * @param maxMill 最大时间
     */
    public DateWheelDialog(Activity context, Calendar curMill, String title,
                           Calendar minMill, Calendar maxMill) {
        super(context);
        // Must run before setTitle: tvTitle is only looked up in initDateDialogUI, and setTitle
        // does nothing while it is null.
        initDateDialogDatas(curMill, minMill, maxMill);
        setTitle(title);
    }

    @Deprecated
    public DateWheelDialog(Activity context, int year, int month, int day) {
        this(context, year, month, day, false);
    }

    /**
     * @param context
     * @param year
     * @param month
     * @param day
     * @param afterToday 选择是否在今天之后
     */
    @Deprecated
    public DateWheelDialog(Activity context, int year, int month, int day, boolean afterToday) {
        // A title id of -1 means no title is shown.
        this(context, year, month, day, -1, afterToday);
    }

    /**
     * @deprecated 该构造器不应该再使用：使起对话框的方式，改为方法中直接传递变量
     */
    @Deprecated
    public DateWheelDialog(Activity context, int year, int month, int day,
                           int title, boolean afterToday) {
        super(context);
        // Four arguments, so the varargs overload applies afterToday but uses the default
        // 1990-01-01 start.
        initDateDialogDatas(year, month, day, afterToday);
        if (title != -1) {
            tvTitle.setText("" + context.getString(title));
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param context
     * @param year
     * @param month
     * @param day
     * @param title
     * @param afterToday  选择是否在今天之后
     * @param startOfYear 定义开始时间
     * @param startOfMonth
     * @param startOfDay
     */
    @Deprecated
    public DateWheelDialog(Activity context, int year, int month, int day,
                           int title, boolean afterToday, int startOfYear,
                           int startOfMonth, int startOfDay) {
        super(context);
        // Seven arguments, not eight, so the caller's start date is kept only when afterToday is
        // false; with afterToday true it is replaced by 1990-01-01.
        initDateDialogDatas(year, month, day, afterToday, startOfYear,
                startOfMonth, startOfDay);
        if (title != -1) {
            // The int overload of setText treats title as a string resource id.
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @deprecated 该构造器不应该再使用：使起对话框的方式，改为方法中直接传递变量
     */
    @Deprecated
    public DateWheelDialog(Activity context, int year, int month, int day,
                           String title) {
        super(context);
        // Only three arguments: canShowAfterToday keeps its initial true, so the range runs from
        // 1990-01-01 to January 1 twenty years after the current year.
        initDateDialogDatas(year, month, day);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @param context
     * @param year
     * @param month
     * @param day
     * @param title
     * @param afterToday  选择是否在今天之后
     * @param startOfYear 定义开始时间
     * @param startOfMonth
     * @param startOfDay
     */
    @Deprecated
    public DateWheelDialog(Activity context, int year, int month, int day,
                           String title, boolean afterToday, int startOfYear,
                           int startOfMonth, int startOfDay) {
        super(context);
        initDateDialogDatas(year, month, day, afterToday, startOfYear,
                startOfMonth, startOfDay);
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads year, 1-based month and day, then optionally the afterToday flag, a start year, month
     * and day, and an end Calendar as the eighth argument; values are cast by position, so their
     * order and boxed types must match.
     */
    @Deprecated
    private void initDateDialogDatas(Object... args) {
        sYear = (Integer) args[0];
        sMonth = (Integer) args[1];
        sDay = (Integer) args[2];
        if (args.length > 3) {
            canShowAfterToday = (Boolean) args[3];
        }
        //新加均使用public DateWheelDialog(Activity context,  Calendar curMill, String title)这个构造器
        if (args.length > 4) {
            startOfYear = (int) args[4];
            startOfMonth = (int) args[5];
            startOfDay = (int) args[6];
        } else {
            startOfYear = 1990;
            startOfMonth = 1;
            startOfDay = 1;
        }

        Calendar max = null;
        // Only an eighth argument supplies the end directly; otherwise the end is today, or, when
        // dates after today are allowed, January 1 of the current year plus 20, with the start
        // forced back to 1990-01-01.
        if (args.length == 8) {
            max = (Calendar) args[7];
        } else {
            max = Calendar.getInstance();
            if (canShowAfterToday) {
                startOfYear = 1990;
                startOfMonth = 1;
                startOfDay = 1;
                max.set(max.get(Calendar.YEAR) + 20, 0, 1);
            }
        }
        endOfYear = max.get(Calendar.YEAR);
        // Adds 1 because Calendar.MONTH is 0-based while the wheels use 1-based months.
        endOfMonth = max.get(Calendar.MONTH) + 1;
        endOfDay = max.get(Calendar.DAY_OF_MONTH);

        // The range fields must be set before initData, which builds every wheel list from them.
        initDateDialogUI();
        initData();
    }

    /**
     * Null arguments fall back to today for the selection, 1990-01-01 for the start and December
     * 31 of the current year plus 20 for the end.
     */
    private void initDateDialogDatas(Calendar curMill, Calendar minMill,
                                     Calendar maxMill) {
        Calendar cur = curMill;
        if (cur == null) {
            cur = Calendar.getInstance();
        }
        sYear = getYear(cur);
        sMonth = getMonth(cur);
        sDay = getDay(cur);

        if (minMill == null) {
            minMill = new GregorianCalendar(1990, Calendar.JANUARY, 1);
        }
        startOfYear = getYear(minMill);
        startOfMonth = getMonth(minMill);
        startOfDay = getDay(minMill);

        if (maxMill == null) {
            maxMill = Calendar.getInstance();
            maxMill.set(maxMill.get(Calendar.YEAR) + 20, Calendar.DECEMBER, 31);
        }
        endOfYear = getYear(maxMill);
        endOfMonth = getMonth(maxMill);
        endOfDay = getDay(maxMill);

        // A selection outside the range snaps to the start date, not the nearest end, so a current
        // date past the maximum opens on the minimum.
        if (!isBetween(cur, minMill, maxMill)) {
            sYear = startOfYear;
            sMonth = startOfMonth;
            sDay = startOfDay;
        }

        initDateDialogUI();
        initData();
    }

    /**
     * Delegates the range test to CalendarHelper.isBetweenDays.
     */
    private boolean isBetween(Calendar cur, Calendar min, Calendar max) {
        return CalendarHelper.isBetweenDays(cur, min, max);
    }


    /**
     * Only the confirm button sets bOk, so closing the dialog by the other button or any other
     * dismiss reports false.
     */
    private void initDateDialogUI() {
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        findViewById(R.id.reminder_no).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bOk = false;
                        dismissDialogEx();
                    }
                });
        findViewById(R.id.reminder_yes).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bOk = true;
                        dismissDialogEx();
                    }
                });

        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The values are read when the dialog closes, so they reflect whatever the change
                // listeners last stored.
                if (bOk) {
                    onSelectedResult(true, sYear, sMonth, sDay);
                } else {
                    onSelectedResult(false, sYear, sMonth, sDay);
                }
            }
        });
    }

    public void setTitleSize(float size) {
        if (tvTitle != null) {
            // The size is taken in pixels, not scaled units.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so an earlier title is not cleared.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The ids do not match the wheels' roles: the year, month and day wheels use pop_wv_day,
        // pop_wv_hour and pop_wv_minute.
        wheelYear = (WheelView) findViewById(R.id.pop_wv_day);
        wheelMonth = (WheelView) findViewById(R.id.pop_wv_hour);
        wheelDay = (WheelView) findViewById(R.id.pop_wv_minute);

        wheelYear.setCyclic(false);
        wheelMonth.setCyclic(false);
        wheelDay.setCyclic(false);
        int color = SkinManager.getInstance().getColor(R.color.black_a);
        wheelYear.setTextColor(color);
        wheelMonth.setTextColor(color);
        wheelDay.setTextColor(color);


        // Building the years cascades into months and days; listeners are attached afterwards, so
        // the initial setCurrentItem calls run with none attached.
        initYears(endOfYear);
        setListener();
    }

    /***
     * 每个wheel int[] 确保数据源的一致性
     *
     * @param maxYear
     */
    private void initYears(int maxYear) {
        try {
            // Years run inclusively from startOfYear to maxYear, e.g. 1990 to 2010 gives 21
            // entries; a negative count is clamped to 0 so the allocation does not throw.
            int maxInterval = maxYear - startOfYear + 1;
            if (maxInterval < 0) {
                maxInterval = 0;
            }
            mYears = new int[maxInterval];
            mYearStrs = new String[maxInterval];

            for (int i = 0; i < mYears.length; ++i) {
                mYears[i] = startOfYear + i;
                mYearStrs[i] = mYears[i] + "";
            }
            wheelYear.setItems(mYearStrs);

            // A year not in the list selects the middle year; with an empty list mYears[0] throws,
            // the catch below prints it, and the month and day wheels stay unfilled.
            int position = getCurrentPosition(sYear, mYears);
            sYear = mYears[position];
            wheelYear.setCurrentItem(position);

            setMonths(sYear);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The month list depends on the range ends: in the start year with startOfMonth 3 it is 12 - 3
     * + 1 = 10 months, 3 to 12; in the end year it is 1 to endOfMonth; when both ends share a year
     * it is startOfMonth to endOfMonth.
     */
    private void setMonths(int targetYear) {
        int maxInterval = 12;
        int mTargetStartOfAllMonth = 1;
        if (targetYear == startOfYear && targetYear == endOfYear) {
            maxInterval = endOfMonth - startOfMonth + 1;
            mTargetStartOfAllMonth = startOfMonth;
        } else if (targetYear == startOfYear) {
            maxInterval = 12 - startOfMonth + 1;
            mTargetStartOfAllMonth = startOfMonth;
        } else if (targetYear == endOfYear) {
            maxInterval = endOfMonth;
        }

        mMonths = new int[maxInterval];
        mMonthStrs = new String[maxInterval];

        for (int i = 0; i < mMonths.length; ++i) {
            mMonths[i] = i + mTargetStartOfAllMonth;
            mMonthStrs[i] = mMonths[i] + "";
        }

        wheelMonth.setItems(mMonthStrs);

        // Keeps the previous month if still offered; otherwise the middle entry wins, e.g. month 1
        // against the list 3 to 12 gives index 5, month 8.
        int position = getCurrentPosition(sMonth, mMonths);
        sMonth = mMonths[position];
        wheelMonth.setCurrentItem(position);
        // Rebuilds the days for the month just stored, so every month list change also refreshes
        // the day wheel.
        setDays(sYear, sMonth);
    }

    /**
     * The clamp only changes the local month used to size the list; sMonth is left as it is.
     */
    private void setDays(int targetYear, int targetMonth) {
        if (targetYear == startOfYear && targetMonth < startOfMonth) {
            targetMonth = startOfMonth;
        } else if (targetYear == endOfYear && targetMonth > endOfMonth) {
            targetMonth = endOfMonth;
        }

        int maxInterval = getCountDayInMonth(targetYear, targetMonth);
        int mTargetStartOfDay = 1;
        // Day bounds mirror setMonths: with startOfDay 15 in a 31-day start month the list is 31 -
        // 15 + 1 = 17 days, 15 to 31; in the end month it is 1 to endOfDay.
        if (targetYear == startOfYear && targetMonth == startOfMonth && targetYear == endOfYear && targetMonth == endOfMonth) {
            maxInterval = endOfDay - startOfDay + 1;
            mTargetStartOfDay = startOfDay;
        } else if (targetYear == startOfYear && targetMonth == startOfMonth) {
            maxInterval = maxInterval - startOfDay + 1;
            mTargetStartOfDay = startOfDay;
        } else if (targetYear == endOfYear && targetMonth == endOfMonth) {
            maxInterval = endOfDay;
        }

        mDays = new int[maxInterval];
        mDayStrs = new String[maxInterval];

        for (int i = 0; i < mDays.length; ++i) {
            mDays[i] = mTargetStartOfDay + i;
            mDayStrs[i] = mDays[i] + "";
        }

        wheelDay.setItems(mDayStrs);

        // A day that no longer exists, such as 31 after moving to a 30-day month, falls back to
        // the middle entry, index 15, day 16.
        int position = getCurrentPosition(sDay, mDays);
        sDay = mDays[position];
        wheelDay.setCurrentItem(position);
    }

    /**
     * Sets day 1 and rolls the day field back by one, which wraps within the same month to its
     * last day, e.g. 29 for February of a leap year; month is 1-based.
     */
    private int getCountDayInMonth(int year, int month) {
        Calendar mCal = Calendar.getInstance();
        mCal.set(Calendar.YEAR, year);
        mCal.set(Calendar.MONTH, month - 1);
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        mCal.roll(Calendar.DAY_OF_MONTH, -1);
        return mCal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Returns the index of num, or length / 2 when it is absent; an empty array gives 0.
     */
    private int getCurrentPosition(int num, int[] arrs) {
        for (int i = 0; i < arrs.length; ++i) {
            if (num == arrs[i]) {
                return i;
            }
        }
        return arrs.length / 2;
    }

    private int getYear(Calendar c) {
        return c.get(Calendar.YEAR);
    }

    private int getMonth(Calendar c) {
        return c.get(Calendar.MONTH) + 1;
    }

    private int getDay(Calendar c) {
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Change listeners only record the value at the new index; the month and day lists are rebuilt
     * when the year or month wheel stops, and every stop reports the date through onScrollFinish.
     */
    private void setListener() {
        wheelYear.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                sYear = mYears[newValue];
            }
        });

        wheelYear.addScrollingListener(new WheelView.OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // setMonths also rebuilds the days and may move sMonth and sDay before they are
                // reported.
                setMonths(sYear);
                onScrollFinish(sYear, sMonth, sDay);
            }
        });

        wheelMonth.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                sMonth = mMonths[newValue];
            }
        });

        wheelMonth.addScrollingListener(new WheelView.OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setDays(sYear, sMonth);
                onScrollFinish(sYear, sMonth, sDay);
            }
        });

        wheelDay.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                sDay = mDays[newValue];
            }
        });

        wheelDay.addScrollingListener(new WheelView.OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                onScrollFinish(sYear, sMonth, sDay);
            }
        });
    }

    /**
     * 停止滚动时触发
     *
     * @param year
     * @param month
     * @param day
     */
    public abstract void onScrollFinish(int year, int month, int day);

    /**
     * 选择之后回调的结果
     *
     * @param isChange
     * @param year
     * @param month
     * @param day
     */
    public abstract void onSelectedResult(boolean isChange, int year,
                                          int month, int day);

    /**
     * Exceptions from dismiss are printed and swallowed, so a button tap never propagates them.
     */
    public void dismissDialogEx() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
