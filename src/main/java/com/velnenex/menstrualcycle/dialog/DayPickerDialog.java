/*
 * Shows a single-wheel picker of day counts, each labeled with 天, and keeps the picked number in
 * selectedValue. After dismissing, it hands that number to the OK or cancel listener. initDatas
 * builds the value and label arrays from the two constructor arguments, and initUI reads those
 * arrays, so initDatas has to run before initUI. A tap on the root view dismisses without calling
 * either listener.
 */
package com.velnenex.menstrualcycle.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.menstrualcycle.R;

/**
 * 天数选择对话框
 */
public class DayPickerDialog extends BaseWheelDialog implements View.OnClickListener {
	private TextView titleView;
	/**
	 * Day counts, one per wheel row; values[i] is the number that labels[i] shows.
	 */
	private int[] values;
	private String[] labels;
	protected boolean extendedRange;
	int initialValue;
	/**
	 * Holds a day count, not a row index; every wheel change sets it from values.
	 */
	int selectedValue;
	protected DialogInterface.OnClickListener okListener;
	protected DialogInterface.OnClickListener cancelListener;
	protected TextView okButton;
	protected TextView cancelButton;

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two arguments go to the base class in the order that initDatas unpacks them: the Integer
     * first, then the Boolean.
     */
    public DayPickerDialog(Activity context, int initialValue, boolean extendedRange) {
		super(context, Integer.valueOf(initialValue), Boolean.valueOf(extendedRange));
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_layout_wheel_1;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void initUI(Object... object) {
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismissSafely();
			}
		});
		cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
		cancelButton.setOnClickListener(this);
		okButton = (TextView) findViewById(R.id.dialog_btnOk);
		okButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.dialog_title);
		// A negative initial value picks a default: 30 with the extended range, 5 otherwise.
		selectedValue = initialValue < 0 ? (extendedRange ? 30 : 5) : initialValue;
		WheelView days = (WheelView) findViewById(R.id.pop_wv);
		days.setItems(labels);
		days.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
		// Converts the count to a row: 5 in the short range sits at index 3, since that range
		// starts at 2.
		days.setCurrentItem(indexOf(selectedValue, values));
		days.addChangingListener(new WheelView.OnChangedListener() {
			@Override
            public void onChanged(WheelView wv, int oldValue, int newValue) {
				selectedValue = values[newValue];
			}
		});
	}

	/**
	 * Needs initUI to have run first, because titleView is looked up there.
	 */
	public void setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	@Override
	public void initDatas(Object... object) {
		initialValue = (Integer) object[0];
		extendedRange = (Boolean) object[1];
		// The extended range holds 86 values, 15 through 100; the short range holds 13 values, 2
		// through 14.
		if (extendedRange) {
			values = new int[86];
			for (int i = 0; i < values.length; i++) {
				values[i] = 15 + i;
			}
		} else {
			values = new int[13];
			for (int i = 0; i < values.length; i++) {
				values[i] = 2 + i;
			}
		}
		labels = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			labels[i] = values[i] + "天";
		}
	}
	/**
	 * Returns the first index holding item, or the middle index when none does: 43 (value 58) in
	 * the extended range, 6 (value 8) in the short one.
	 */
	int indexOf(int item, int[] items) {
		for (int i = 0; i < items.length; i++) {
			if (item == items[i])
				return i;
		}
		return items.length / 2;
	}

	public void setOkListener(DialogInterface.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == R.id.dialog_btnCancel) {
				onCancelClicked();
			} else if (id == R.id.dialog_btnOk) {
				onOkClicked();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The dialog is dismissed before the listener runs, and the listener's second argument is the
	 * day count itself, not a row position.
	 */
	protected void onOkClicked() {
        dismissSafely();
		if (okListener != null) {
			okListener.onClick(this, selectedValue);
		}
	}
	protected void onCancelClicked() {
        dismissSafely();
		if (cancelListener != null) {
			cancelListener.onClick(this, selectedValue);
		}
	}
}
