/*
 * Lets the user pick how many days ahead, and at what hour and minute, a period-start reminder is
 * set, using three wheels. Wheel changes update the selected fields, and every dismissal reports
 * them through onReminderSet with a flag telling whether the confirm area was tapped.
 */
package com.velnenex.menstrualcycle.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.menstrualcycle.R;

public abstract class ReminderPickerDialog extends BaseWheelDialog {

	/**
	 * Called from the dismiss listener once per dismissal; confirm is false for the cancel area, a
	 * tap on the root view or any other dismissal.
	 */
	public abstract void onReminderSet(boolean confirm, int day, int hour, int minute); // 确定事件处理方法

	/**
	 * Static arrays shared by all instances and rebuilt by each constructor through initValues.
	 */
	public static int[] dayValues;
	/**
	 * Seven labels; a stored day value d selects label d, so 0 pairs with the first label and the
	 * default 1 with the second.
	 */
	public static String[] dayLabels = {"提前1天", "提前2天", "提前3天", "提前4天", "提前5天", "提前6天", "提前7天"};

	public static int[] hourValues;
	public static String[] hourLabels;

	public static int[] minuteValues;
	public static String[] minuteLabels;

	private TextView titleView;

	/**
	 * Set by the confirm tap and reset after each report, so a later dismissal counts as a cancel
	 * unless confirm is tapped again.
	 */
	private boolean confirmed = false;
	private int selectedDay = 1;
	private int selectedHour = 8;
	private int selectedMinute = 0;

	public ReminderPickerDialog(Activity context) {
		super(context);
		mContext = context;
		initValues();
		initViews();
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (confirmed) {
					onReminderSet(true, selectedDay, selectedHour, selectedMinute);
				} else {
					onReminderSet(false, selectedDay, selectedHour, selectedMinute);
				}
				confirmed = false;
			}
		});
	}

	public ReminderPickerDialog(Activity context, int day, int hour, int minute) {
		super(context);
		mContext = context;
		// Values are used directly as wheel positions, which equal the values for day 0 to 6, hour
		// 0 to 23 and minute 0 to 59.
		selectedDay = day;
		selectedHour = hour;
		selectedMinute = minute;
		initValues();
		initViews();
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (confirmed) {
					onReminderSet(true, selectedDay, selectedHour, selectedMinute);
				} else {
					onReminderSet(false, selectedDay, selectedHour, selectedMinute);
				}
				confirmed = false;
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_layout_reminder_new;
	}

	/***获取布局的根布局控件**/
	@Override
	public View getRootView() {
		// Also stores the view in mRootView, which initViews reads to attach the outside-tap
		// handler, so it must have run before initViews.
		mRootView=findViewById(R.id.rootView);
		return mRootView;
	}

	@Override
	public void initUI(Object... params) {

	}

	@Override
	public void initDatas(Object... params) {

	}

	private void initValues() {
		// days
		dayValues = new int[7];
		for (int i = 0; i < 7; i++) {
			dayValues[i] = i;
		}

		// hours
		hourValues = new int[24];
		hourLabels = new String[24];
		for (int i = 0; i < 24; i++) {
			hourValues[i] = i;
			if (i < 10) {
				hourLabels[i] = "0" + i + "时";
			} else {
				hourLabels[i] = "" + i + "时";
			}
		}

		// minutes
		minuteValues = new int[60];
		minuteLabels = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteValues[i] = i;
			if (i < 10) {
				minuteLabels[i] = "0" + i + "分";
			} else {
				minuteLabels[i] = "" + i + "分";
			}
		}
	}// [end] initValues


	protected void initViews() {
		// A tap on the root view leaves confirmed false, so it is reported as a cancel.
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(); // 点击空白处直接取消
			}
		});
		findViewById(R.id.linearLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = false;
				dismissDialog();
			}
		});
		findViewById(R.id.linearRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = true;
				dismissDialog();
			}
		});
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("选择经期开始提醒");

		WheelView wvDay = (WheelView) findViewById(R.id.pop_wv_day);
		WheelView wvHour = (WheelView) findViewById(R.id.pop_wv_hour);
		WheelView wvMinute = (WheelView) findViewById(R.id.pop_wv_minute);

		wvDay.setItems(dayLabels);
		wvDay.setCurrentItem(selectedDay);
		wvDay.setOnChangedListener(new WheelView.OnChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedDay = dayValues[newValue];
			}
		});

		wvHour.setItems(hourLabels);
		wvHour.setCurrentItem(selectedHour);
		wvHour.setOnChangedListener(new WheelView.OnChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedHour = hourValues[newValue];
			}
		});

		wvMinute.setItems(minuteLabels);
		wvMinute.setCurrentItem(selectedMinute);
		wvMinute.setOnChangedListener(new WheelView.OnChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMinute = minuteValues[newValue];
			}
		});

	}
	
	public void dismissDialog() {
		try {
			// Failures to dismiss are printed and swallowed.
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
