/*
 * Shows a bottom dialog with two wheels whose values and labels depend on a mode: hours and
 * minutes, minutes and seconds, or single-wheel choice lists for feeding type, volume and side.
 * initDatas unpacks the constructor values, and loadWheelData fills parallel value and label
 * arrays from them. initUI needs those arrays and the mode already set, because it binds the
 * arrays to the wheels. The chosen values are kept in selectedPeriod and selectedCircle. They
 * reach the subclass through onValuesChanged when a scroll ends, onConfirmed on OK, and
 * onCancelled on the cancel button or a dialog cancel.
 */
package com.velnenex.calendar.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.calendar.R;

import java.util.Calendar;

@SuppressLint("ResourceAsColor")
public abstract class DualWheelDialog extends BaseWheelDialog implements View.OnClickListener {

	private TextView titleView;
	private TextView splitView;
	protected TextView btnOk;
	protected TextView btnCancel;

	public static final int MODE_HOUR_MINUTE = 0;
	public static final int MODE_MINUTE_SECOND = 1;
	public static final int MODE_FEED_TYPE = 2;	// 喂养方式

	public static final int MODE_VOLUME = 3; // 奶量
	public static final int MODE_SIDE = 4; // 左右侧喂养

	/**
	 * Parallel arrays: periodValues[i] is the value shown as periodLabels[i], and wheel positions
	 * are turned into values through them.
	 */
	private int[] periodValues;
	private int[] circleValues;

	private String[] periodLabels;
	private String[] circleLabels;

	int initialPeriod, initialCircle;
	int selectedPeriod, selectedCircle;

	private int mode;
	/**
	 * When set in hour-minute mode, the wheels stop at the current time, so no later time can be
	 * picked.
	 */
	private boolean useCurrentTime;

	public DualWheelDialog(Activity context, int initialPeriod, int initialCircle, int mode) {
		super(context, initialPeriod, initialCircle, mode);
	}

	/**
	 * initDatas reads useCurrentTime only from a fourth parameter, so without one the flag keeps
	 * its default of false.
	 */
	public DualWheelDialog(Activity context, int initialPeriod, int initialCircle, int mode, boolean useCurrentTime) {
		super(context, initialPeriod, initialCircle, mode, useCurrentTime);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_lactation_switch_bottom_wheel;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void initUI(Object... parameters) {
		splitView = findViewById(R.id.tv_time_split);
		btnCancel = findViewById(R.id.dialog_btnCancel);
		btnCancel.setOnClickListener(this);
		btnOk = findViewById(R.id.dialog_btnOk);
		btnOk.setOnClickListener(this);
		titleView = findViewById(R.id.dialog_title);

		// Negative initial values are clamped to 0.
		selectedPeriod = initialPeriod < 0 ? 0 : initialPeriod;
		selectedCircle = initialCircle < 0 ? 0 : initialCircle;
		// In minute-second mode, 0 and 0 become 0 minutes 1 second, so a zero duration is never
		// preselected.
		if (mode == MODE_MINUTE_SECOND && selectedPeriod == 0 && selectedCircle == 0)
			selectedCircle = 1;  //避免出现"0分0秒"的按钮样式

		if (mode == MODE_HOUR_MINUTE || mode == MODE_MINUTE_SECOND) {
			splitView.setVisibility(View.VISIBLE);
		} else {
			splitView.setVisibility(View.GONE);
		}

		final WheelView wvPeriod = findViewById(R.id.pop_wv_period);
		final WheelView wvCircle = findViewById(R.id.pop_wv_circle);
		View layWheelviewRight = findViewById(R.id.ll_wheelview_right);

		wvPeriod.setItems(periodLabels);
		// findIndex maps the stored value to a wheel position and falls back to the middle item
		// when the value is not listed.
		wvPeriod.setCurrentItem(findIndex(selectedPeriod, periodValues));
		wvPeriod.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wv, int oldValue, int newValue) {
				selectedPeriod = periodValues[newValue];
				if (mode == MODE_MINUTE_SECOND && 0 == selectedPeriod && selectedCircle == 0) {
					selectedCircle = 1;  //避免出现"0分0秒"的按钮样式
					wvCircle.setCurrentItem(findIndex(selectedCircle, circleValues));
				}
				// With useCurrentTime, the minute list is rebuilt for each hour: past hours get
				// all 60 minutes, and the current hour gets only up to now. At 14:25, picking 13
				// gives 60 entries, and picking 14 gives 26 entries (00 to 25).
				if (mode == MODE_HOUR_MINUTE && useCurrentTime) {
					int dataSize;
					if (selectedPeriod < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
						dataSize = 60;
					} else {
						dataSize = Calendar.getInstance().get(Calendar.MINUTE) + 1;
					}
					circleLabels = new String[dataSize];
					circleValues = new int[dataSize];

					for (int index = 0; index < circleLabels.length; index++) {
						circleLabels[index] = formatNumber(index);
						circleValues[index] = index;
					}
					// Clamps a minute that falls outside the shortened list. For example, 40 with
					// 26 entries becomes 25.
					if (selectedCircle >= circleValues.length) {
						selectedCircle = circleValues[circleValues.length - 1];
						wvCircle.setCurrentItem(circleValues.length - 1);
					}
					wvCircle.setItems(circleLabels);
				}
			}
		});
		// The subclass is told only once scrolling stops, not on every intermediate change.
		wvPeriod.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wv) {

			}

			@Override
			public void onScrollingFinished(WheelView wv) {
				onValuesChanged(selectedPeriod, selectedCircle);
			}
		});
		// parameters[2] carries the same mode. The choice modes use only the left wheel, without
		// wrap-around, and hide the right wheel.
		if ((Integer) parameters[2] == MODE_FEED_TYPE || (Integer) parameters[2] == MODE_VOLUME || (Integer) parameters[2] == MODE_SIDE) {
			wvPeriod.setCyclic(false);
			layWheelviewRight.setVisibility(View.GONE);
		}

		wvCircle.setItems(circleLabels);
		wvCircle.setCurrentItem(findIndex(selectedCircle, circleValues));
		wvCircle.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wv, int oldValue, int newValue) {
				// Applies the same rule against 0 minutes 0 seconds as the period wheel.
				selectedCircle = circleValues[newValue];
				if (mode == MODE_MINUTE_SECOND) {
					if (0 == selectedPeriod && selectedCircle == 0) {
						selectedCircle = 1;  //避免出现"0分0秒"的按钮样式
						wvCircle.setCurrentItem(findIndex(selectedCircle, circleValues));
					}
				}
			}
		});
		wvCircle.addScrollingListener(new WheelView.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wv) {

			}

			@Override
			public void onScrollingFinished(WheelView wv) {
				onValuesChanged(selectedPeriod, selectedCircle);
			}
		});

		// A back press or outside-touch cancel is reported the same way as the cancel button.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onCancelled();
			}
		});

		// Wrap-around is turned off so the limited lists cannot scroll from the last allowed entry
		// back to 00.
		if (mode == MODE_HOUR_MINUTE && useCurrentTime) {
			wvPeriod.setCyclic(false);
			wvCircle.setCyclic(false);
		}
	}

	/**
	 * titleView is assigned in initUI, so this call works only after initUI has run.
	 */
	public void showTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	@Override
	public void initDatas(Object... parameters) {
		initialPeriod = (Integer) parameters[0];
		initialCircle = (Integer) parameters[1];
		mode = (Integer) parameters[2];
		if (parameters.length == 4) {
			useCurrentTime = (Boolean) parameters[3];
		}
		loadWheelData(mode);
	}

	private String formatNumber(int number) {
		return String.format("%02d", number);
	}

	/**
	 * Every mode stores values equal to their indexes. In volume mode, value i is labelled
	 * (i+1)*10 mL, so 0 shows 10 mL and 49 shows 500 mL. Any other mode leaves the arrays as they
	 * were.
	 */
	public void loadWheelData(int mode) {
		if (mode == MODE_HOUR_MINUTE) {
			int hourSize;
			int dataSize = 60;
			// Hours run from 00 to the current hour, so 15 entries at 14:25. Minutes are cut to 26
			// only when the initial hour is the current hour or later.
			if (useCurrentTime) {
				hourSize = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
				if (initialPeriod >= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
					dataSize = Calendar.getInstance().get(Calendar.MINUTE) + 1;
				}
			} else {
				hourSize = 24;
			}
			periodLabels = new String[hourSize];
			periodValues = new int[hourSize];

			for (int index = 0; index < periodLabels.length; index++) {
				periodLabels[index] = formatNumber(index);
				periodValues[index] = index;
			}

			circleLabels = new String[dataSize];
			circleValues = new int[dataSize];

			for (int index = 0; index < circleLabels.length; index++) {
				circleLabels[index] = formatNumber(index);
				circleValues[index] = index;
			}

		} else if (mode == MODE_MINUTE_SECOND) {
			periodLabels = new String[60];
			periodValues = new int[60];

			for (int index = 0; index < periodLabels.length; index++) {
				periodLabels[index] = formatNumber(index) + "分";
				periodValues[index] = index;
			}

			circleLabels = new String[60];
			circleValues = new int[60];

			for (int index = 0; index < circleLabels.length; index++) {
				circleLabels[index] = formatNumber(index) + "秒";
				circleValues[index] = index;
			}
		} else if (mode == MODE_FEED_TYPE) {  //喂养方式
			// Both wheels get the same two choices even though only the left wheel is shown in
			// this mode.
			periodLabels = new String[2];
			periodValues = new int[2];
			periodLabels[0] = "奶粉";
			periodLabels[1] = "母乳";
			for (int index = 0; index < periodLabels.length; index++) {
				periodValues[index] = index;
			}

			circleLabels = new String[2];
			circleValues = new int[2];
			circleLabels[0] = "奶粉";
			circleLabels[1] = "母乳";

			for (int index = 0; index < circleLabels.length; index++) {
				circleValues[index] = index;
			}
		} else if (mode == MODE_VOLUME) { //奶量
			periodLabels = new String[50];
			periodValues = new int[50];

			for (int index = 0; index < periodLabels.length; index++) {
				periodLabels[index] = (index + 1) * 10 + "mL";
				periodValues[index] = index;
			}

			circleLabels = new String[50];
			circleValues = new int[50];

			for (int index = 0; index < circleLabels.length; index++) {
				circleLabels[index] = (index + 1) * 10 + "mL";
				circleValues[index] = index;
			}
		} else if (mode == MODE_SIDE) {  //左右侧喂养
			periodLabels = new String[2];
			periodValues = new int[2];
			periodLabels[0] = "左侧喂养";
			periodLabels[1] = "右侧喂养";
			for (int index = 0; index < periodLabels.length; index++) {
				periodValues[index] = index;
			}

			circleLabels = new String[2];
			circleValues = new int[2];
			circleLabels[0] = "左侧喂养";
			circleLabels[1] = "右侧喂养";

			for (int index = 0; index < circleLabels.length; index++) {
				circleValues[index] = index;
			}
		}
	}

	/**
	 * Does a linear search and returns the first match. If nothing matches, it returns the middle
	 * index: 30 for a 60-entry array, or 0 for an empty array.
	 */
	int findIndex(int value, int[] values) {
		for (int i = 0; i < values.length; i++) {
			if (value == values[i]) {
				return i;
			}
		}
		return values.length / 2;
	}

	/**
	 * The dialog is dismissed before the callback runs, on both buttons.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_btnCancel) {
			dismissDialog();
			onCancelled();
		} else if (id == R.id.dialog_btnOk) {
			dismissDialog();
			onConfirmed(selectedPeriod, selectedCircle);
		}
	}

	/**
	 * Any exception thrown by dismiss() is printed and swallowed rather than passed to the caller.
	 */
	public void dismissDialog() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void onValuesChanged(int newPeriod, int newCircle);

	public abstract void onCancelled();

	public abstract void onConfirmed(int selectedPeriod, int selectedCircle);
}
