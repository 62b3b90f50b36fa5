/*
 * Lets the user pick a year, month and day on three wheels and reports the result through the
 * abstract onDateConfirmed when the dialog is dismissed. initDatas stores the starting date and
 * builds the year and month arrays. initUI fills the pop_wv_day wheel with years and pop_wv_hour
 * with months, and a change on either calls updateDays to rebuild the day list held by
 * pop_wv_minute for the chosen month. The yes and no buttons set confirmed before dismissing, and
 * the dismiss listener passes that flag with the last chosen values.
 */
package com.oblatia.framework.ui.widgets.dialog.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.Calendar;

public abstract class DatePickerDialog extends BaseWheelDialog {
	/**
	 * Stays false unless the yes button is pressed, so a dismiss by any other means reports false.
	 */
	private boolean confirmed = false;


	private int[] years, months, days;
	private String[] yearLabels, monthLabels, dayLabels;

	private TextView titleView;

	/**
	 * month is 1-based, from 1 to 12; updateDays converts it for Calendar.
	 */
	private int year = 2013, month = 8, day = 1;

	private WheelView dayWheel;
	/**
	 * Remembers the day wheel that already has a change listener, so repeated updateDays calls add
	 * it only once.
	 */
	private WheelView dayListenerWheel;
	private boolean fromCurrentYear = false;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_date;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void initUI(Object... params) {
		titleView = findViewById(R.id.dialog_title);

		findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmed = false;
				dismiss();
			}

		});
		findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmed = true;
				dismiss();
			}

		});

		dayWheel = findViewById(R.id.pop_wv_day);

		WheelView hourWheel = findViewById(R.id.pop_wv_hour);

		dayWheel.setItems(yearLabels);
		int yearIndex = findIndex(year, years);
		dayWheel.setCurrentItem(yearIndex);
		dayWheel.addChangingListener(new WheelView.OnChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is an index into years, not the year itself.
				year = years[newValue];
				updateDays(year, month);
			}

		});

		hourWheel.setItems(monthLabels);
		int monthIndex = findIndex(month, months);
		hourWheel.setCurrentItem(monthIndex);
		hourWheel.addChangingListener(new WheelView.OnChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = months[newValue];
				updateDays(year, month);
			}

		});

		// Builds the day wheel for the starting date before any wheel moves.
		updateDays(year, month);

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (confirmed)
					onDateConfirmed(true, year, month, day);
				else
					onDateConfirmed(false, year, month, day);
			}
		});
		dayWheel.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
		hourWheel.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
	}

	/**
	 * Hides the wheel held in dayWheel, which this class fills with year labels.
	 */
	public void hideDayWheel() {
		if (dayWheel != null) {
			dayWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化选定好的时间
	 */
	@Override
	public void initDatas(Object... params) {
		try {
			// Missing or non-Integer arguments are caught and printed; fields set before the
			// failure keep their new values and the arrays are not rebuilt.
			year = (Integer) params[0];
			month = (Integer) params[1];
			day = (Integer) params[2];

			if (params.length > 3) {
				fromCurrentYear = (Boolean) params[3];
			}

			buildYearAndMonthData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 */
	public DatePickerDialog(Activity context, int year, int month, int day) {
		super(context, year, month, day);
		// Field initializers such as year = 2013 run only after super(...) returns, so initDatas
		// is called again here to set the chosen date and rebuild the arrays.
		initDatas(year, month, day);
	}

	public DatePickerDialog(Activity context, int year, int month, int day, int titleResId) {
		super(context, year, month, day);
		initDatas(year, month, day);
		// -1 means no title; titleView must already have been found during super(...), or this
		// throws NullPointerException.
		if (titleResId != -1) {
			titleView.setText(titleResId);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public DatePickerDialog(Activity context, int year, int month, int day, String title) {
		super(context, year, month, day);
		initDatas(year, month, day);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public DatePickerDialog(Activity context, int year, int month, int day, boolean fromCurrentYear, int titleResId) {
		super(context, year, month, day, fromCurrentYear);
		initDatas(year, month, day, fromCurrentYear);
		if (titleResId != -1) {
			titleView.setText(titleResId);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 构造年月数据
	 */
	private void buildYearAndMonthData() {
		// With fromCurrentYear the 200 selectable years run from the current year to 199 years
		// later; otherwise they run from 1900 to 2099.
		if (fromCurrentYear) {
			Calendar tempMonth = (Calendar) Calendar.getInstance().clone();
			int currentYear = tempMonth.get(Calendar.YEAR);
			int yearRange = 200; // 有效选择的年份
			years = new int[yearRange];
			yearLabels = new String[years.length];
			for (int i = 0; i < years.length; i++) {
				years[i] = currentYear + i;
				yearLabels[i] = years[i] + "年";
			}

			// 月份
			months = new int[12];
			monthLabels = new String[months.length];
			for (int i = 0; i < months.length; i++) {
				months[i] = i + 1;
				if (months[i] < 10) {
					monthLabels[i] = months[i] + "月";
				} else {
					monthLabels[i] = months[i] + "月";
				}
			}
		} else {
			// 年份数组
			years = new int[200];
			yearLabels = new String[years.length];
			for (int i = 0; i < years.length; i++) {
				years[i] = 1900 + i;
				yearLabels[i] = years[i] + "年";
			}
			// 月份
			months = new int[12];
			monthLabels = new String[months.length];
			for (int i = 0; i < months.length; i++) {
				months[i] = i + 1;
				if (months[i] < 10) {
					monthLabels[i] = months[i] + "月";
				} else {
					monthLabels[i] = months[i] + "月";
				}
			}
		}
	}

	/**
	 * 获取日期数组
	 */
	private void updateDays(int year, int month) {
		Calendar tempMonth = (Calendar) Calendar.getInstance().clone();
		// Day 1 is set before year and month so a current day such as the 31st cannot roll the
		// calendar into the following month; month - 1 converts to Calendar's 0-based months.
		tempMonth.set(Calendar.DAY_OF_MONTH, 1);
		tempMonth.set(Calendar.YEAR, year);
		tempMonth.set(Calendar.MONTH, month - 1);
		// Example: year 2023, month 2 gives 28 days; year 2024, month 2 gives 29.
		int daysNum = tempMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		days = new int[daysNum];
		dayLabels = new String[daysNum];
		for (int i = 0; i < daysNum; i++) {
			days[i] = i + 1;
			if (days[i] < 10) {
				dayLabels[i] = days[i] + "日";
			} else {
				dayLabels[i] = days[i] + "日";
			}
		}

		WheelView minuteWheel = findViewById(R.id.pop_wv_minute);
		minuteWheel.setItems(dayLabels);
		// A day past the month's end, such as 31 in a 30-day month, is not found, so the middle
		// item, index 15 (day 16), is selected.
		int minuteDef = findIndex(day, days);
		minuteWheel.setCurrentItem(minuteDef);
		if (dayListenerWheel != minuteWheel) {
			dayListenerWheel = minuteWheel;
			minuteWheel.addChangingListener(new WheelView.OnChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					day = days[newValue];
				}
			});
		}
		minuteWheel.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
	}

	/**
	 * 找出数字在数组中的索引位置，找不到时返回中间位置
	 */
	private int findIndex(int item, int[] items) {
		for (int i = 0; i < items.length; i++) {
			if (item == items[i]) {
				return i;
			}
		}
		// Example: year 1850 against 1900 to 2099 returns index 100, which selects 2000.
		return items.length / 2;
	}

	/**
	 * 日期被确认回调
	 * 
	 * @param confirmed
	 *            是否已确认
	 */
	public abstract void onDateConfirmed(boolean confirmed, int year, int month, int day);
}
