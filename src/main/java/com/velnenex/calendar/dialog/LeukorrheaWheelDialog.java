/*
 * Shows a single wheel with two options (values 1 and 2) plus a clear button, and reports the
 * outcome once through onResult when the dialog is dismissed. The constructor fills the shared
 * option arrays, wires the views, and installs a dismiss listener that reads the confirmed and
 * cancelled flags. OK reports (true, selected value), clear reports (false, 0), and a back press
 * or outside-touch cancel reports nothing.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.LogUtils;
import com.velnenex.calendar.R;

public abstract class LeukorrheaWheelDialog extends BaseWheelDialog {

	/**
	 * These arrays are static, so every instance shares them, and each constructor overwrites
	 * them.
	 */
	public static int[] resultValues;
	public static String[] resultLabels;

	private static String TAG = "LeukorrheaDialog";

	protected WheelView wheelView;

	/**
	 * Holds the selected option value. 0 marks a clear.
	 */
	private int result = 1;

	private boolean confirmed = false;
	private boolean cancelled = false;

	protected Activity activity;

	public LeukorrheaWheelDialog(Activity context, int result) {
		super(context);
		this.activity = context;
		this.result = result;

		initValues();
		initViews();

		// The cancelled flag is reset here so it is consumed by exactly one dismissal.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cancelled) {
					cancelled = false;
					return;
				}
				if (confirmed)
					onResult(true, LeukorrheaWheelDialog.this.result);
				else
					onResult(false, LeukorrheaWheelDialog.this.result);
			}

		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_layout_wheel_1;
	}

	@Override
	public void initDatas(Object... os) {

	}

	@Override
	public void initUI(Object... os) {

	}

	private void initValues() {
		resultValues = new int[]{1, 2};
		resultLabels = new String[]{"拉丝", "粘稠"};	
	}

	/**
	 * Values of 0 or less, or 1, map to index 0, and anything else maps to index 1. For example, 2
	 * and 5 both give index 1.
	 */
	private int resolveIndex(int result) {
		if (result <= 0 || result == resultValues[0])
			return 0;
		return 1;
	}

	private void setupView(View v) {

	}

	@Override
	public void show() {
		setupView(mRootView);
		super.show();
	}

	protected void initViews() {
		((TextView)findViewById(R.id.dialog_btnCancel)).setText("清除");
		findViewById(R.id.dialog_btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmed = false;
				result = 0;   //0：单独为了清除
				dismissSafely();
			}
		});

		findViewById(R.id.dialog_btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An initial result of 0 shows the first item, whose value is 1, but result stays
				// 0 until the wheel moves. Mapping it to 1 makes OK report what is shown.
				if (result == 0) //0: 除去单独为清除使用(先选完值之后在点的确定)
					result = 1;
				confirmed = true;
				dismissSafely();
			}
		});

		// A dialog cancel only sets the flag, and the dismiss listener then skips onResult.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});

		findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.dialog_title)).setText("白带");

		wheelView = (WheelView) findViewById(R.id.pop_wv);
		wheelView.setItems(resultLabels);
		wheelView.setCurrentItem(resolveIndex(result));
		wheelView.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the wheel index to the option value, so index 1 becomes 2.
				result = resultValues[newValue];
				LogUtils.d(TAG, "----->mResult:"+result+"---->newValue:"+newValue);
			}
		});
		wheelView.setCyclic(false);
	}

	public void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * valueChanged is true only after OK, and the second argument is the option value, or 0 after
	 * clear.
	 */
	public abstract void onResult(boolean valueChanged, int mRaphy);
}
