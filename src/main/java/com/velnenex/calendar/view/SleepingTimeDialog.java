/*
 * Wheel dialog for picking a date, hour and minute, such as a bedtime. onDateConfirm fills the
 * wheels from the initial time. In cross-day mode the date wheel offers the day before the base
 * date and the base date itself, and the earlier day allows only hours 12 to 23. Changing the date
 * wheel swaps the hour list. The confirm button builds a Calendar from the selected strings and
 * passes it to the callback, closing unless the callback returns false.
 */
package com.velnenex.calendar.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SleepingMonthDayModel;
import com.velnenex.calendar.util.SleepingUtils;

import java.util.Calendar;

/**
 * 选择时间弹窗（如睡觉时间）
 */
public class SleepingTimeDialog extends BaseWheelDialog {
    private TextView tvSure;
    private TextView tvCancel;
    private WheelView wvDate;
    private WheelView wvHour;
    private WheelView wvMinute;
    private String[] hourItems;
    private String[] minuteItems;
    private String[] dateItems;
    private DateConfirmCallback callback;
    private Calendar baseDate;
    private boolean crossDay;

    /**
     * Return false to keep the dialog open.
     */
    public interface DateConfirmCallback {	//日期确认回调
        boolean onDateConfirm(Calendar date);
    }

    /**
     * 初始化时间选择框
     * @param context Activity(Context)引用
     * @param crossDay 是否支持跨天选择
     * @param baseDate 参照日期
     * @param selected 选中的日期
     * @param callback 确认选择的时间回调
     */
    public SleepingTimeDialog(Activity context, boolean crossDay, Calendar baseDate, Calendar selected, DateConfirmCallback callback) {
        super(context, new Object());
        this.callback= callback;
        // Copied so that later changes to the caller's calendar do not move the dialog.
        this.baseDate= (Calendar) baseDate.clone();
        this.crossDay= crossDay;
        // Needs the wheels already found by initUI, since the setup calls setItems on them.
        onDateConfirm(selected);
    }

    /**
     * 根据选中的时间初始化日期、小时、分钟滚轮
     */
    private void onDateConfirm(Calendar selectedDate) {
        final int hour= selectedDate.get(Calendar.HOUR_OF_DAY);
        final int minute= selectedDate.get(Calendar.MINUTE);

        // Only the month and day of this calendar reach the label.
        Calendar maxDate= (Calendar) baseDate.clone();
        maxDate.set(Calendar.HOUR_OF_DAY,23);
        maxDate.set(Calendar.MINUTE,59);

        if (crossDay) {
            dateItems= new String[2]; //跨天最多选两天，昨天和今天
            Calendar minClone= (Calendar) baseDate.clone();
            minClone.add(Calendar.DAY_OF_MONTH,-1);
            minClone.set(Calendar.HOUR_OF_DAY,12);
            minClone.set(Calendar.MINUTE,0);
            dateItems[0]= new SleepingMonthDayModel(minClone).toMonthDayString();
            dateItems[1]= new SleepingMonthDayModel(maxDate).toMonthDayString();
        } else {
            dateItems= new String[1]; //最少选一天，今天
            dateItems[0]= new SleepingMonthDayModel(maxDate).toMonthDayString();
        }
        wvDate.setItems(dateItems);
        final String selectStr= new SleepingMonthDayModel(selectedDate).toMonthDayString();
        // Matched by month-day label. If the selected day is neither entry, the date wheel keeps
        // its current item; the same holds below for an hour that is not in the list.
        int selectIndex= this.indexOfItem(dateItems,selectStr); //初始化选中的日期
        if (selectIndex >= 0 && selectIndex <= dateItems.length - 1) {
            wvDate.setCurrentItem(selectIndex);
        }

        if (crossDay && wvDate.getCurrentItem() == 0) {
            fillAfternoonHours(); //填充中午至午夜小时数
        } else {
            fillHours(); //填充一天24小时
        }
        wvHour.setItems(hourItems); //重新设置可选小时
        selectIndex= this.indexOfItem(hourItems,String.valueOf(hour));
        if (selectIndex >= 0 && selectIndex <= hourItems.length - 1) {
            wvHour.setCurrentItem(selectIndex);
        }

        // Two-digit minutes 00 to 59, so each index equals its minute and the minute can be
        // selected directly.
        minuteItems= new String[60];
        for (int i= 0; i < minuteItems.length; i++) {
            if (i <= 9) {
                minuteItems[i]= "0" + i;
            } else {
                minuteItems[i]= String.valueOf(i);
            }
        }
        wvMinute.setItems(minuteItems); //重新设置可选分钟数
        wvMinute.setCurrentItem(minute); //设置选中的分钟数
    }

    /**
     * 日期选中改变了
     */
    private void onDateChanged() {
        // Only the cross-day wheel has two dates to switch between.
        if (dateItems.length != 1) {
            if (wvDate.getCurrentItem() == 0) {
                fillAfternoonHours(); //填充中午至午夜小时数
            } else if (wvDate.getCurrentItem() == 1) {
                fillHours(); //填充一天24小时
            }
            wvHour.setItems(hourItems); //重新设置可选小时
            // The hour index is kept rather than its value, and clamped to the shorter list: index
            // 20 (hour 20) becomes 11 (hour 23) on the earlier day, and switching back, index 2
            // (hour 14) shows hour 2.
            if (wvHour.getCurrentItem() >= hourItems.length) {
                wvHour.setCurrentItem(hourItems.length - 1); //调整选中小时
            }
        }
    }

    /**
     * 填充一天24小时
     */
    private void fillHours() {
        hourItems= new String[24];
        for (int i= 0; i < hourItems.length; i++) {
            hourItems[i]= String.valueOf(i);
        }
    }

    /**
     * 填充中午至午夜小时数
     */
    private void fillAfternoonHours() {
        hourItems= new String[12];
        for (int i= 0; i <= 11; i++) {
            hourItems[i]= String.valueOf(i + 12);
        }
    }

    /**
     * 查找item在数组中的位置
     * @param items 数组
     * @param item 要查找的值
     * @return -1不存在
     */
    private int indexOfItem(String[] items, String item) {
        // Returns -1 for a null or empty list or an empty item; otherwise returns the first match.
        if (items == null || items.length == 0 || StringUtils.isEmpty(item)) {
            return -1;
        }
        for (int i= 0; i < items.length; i++) {
            if (item.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_add_sleeping;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initDatas(Object... maps) {

    }

    @Override
    public void initUI(Object... maps) {
        tvCancel= (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure= (TextView) findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar y= (Calendar) baseDate.clone();
                y.add(Calendar.DAY_OF_MONTH,-1); //昨天
                int year;
                // The year comes from the day before when that date is chosen, so a base date of 1
                // January yields 31 December of the previous year.
                if (crossDay && wvDate.getCurrentItem() == 0) {
                    year= y.get(Calendar.YEAR);
                } else {
                    year= baseDate.get(Calendar.YEAR);
                }
                // Month and day are parsed back out of the date label string; hour and minute come
                // from the text of their wheels.
                Calendar resultDate=SleepingUtils.createCalendar(year,SleepingUtils.parseMonth(dateItems[wvDate.getCurrentItem()].trim()),SleepingUtils.parseDay(dateItems[wvDate.getCurrentItem()].trim()), StringUtils.toInt(hourItems[wvHour.getCurrentItem()].trim()), StringUtils.toInt(minuteItems[wvMinute.getCurrentItem()].trim()));
                if (callback != null) {
                    // A false answer returns early and leaves the dialog open; without a callback
                    // the dialog simply closes.
                    if (callback.onDateConfirm(resultDate)) {
                        dismiss();
                    } else {
                        return;
                    }
                }
                dismiss();
            }
        });
        wvDate= (WheelView) findViewById(R.id.wv_date);
        // The date list does not wrap around.
        wvDate.setCyclic(false); //不循环
        wvDate.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onDateChanged();
            }
        });
        wvHour= (WheelView) findViewById(R.id.wv_hour);
        wvHour.setCyclic(false);
        wvHour.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        wvMinute= (WheelView) findViewById(R.id.wv_minute);
        wvMinute.setCyclic(false);
        wvMinute.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
    }
}
