/*
 * Shows a bottom-anchored wheel dialog for picking a Celsius temperature as whole degrees 35 to 42
 * plus hundredths 00 to 99. The constructor sets the title from the calendar mode, builds both
 * choice arrays, picks the starting values, then binds the views and wheels, and this order
 * matters because the wheels are positioned from the arrays and values. Starting values come from
 * the passed strings, else from the values saved at the last confirm, else 36.50. OK parses the
 * wheel positions, saves them and reports them to the listener; delete and cancel only notify it.
 */
package com.velnenex.calendar.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.widgets.wheel.WheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;

/**
 * 体温选择弹框
 */
public class TemperatureDialog extends WheelDialog implements View.OnClickListener {
	private static final String LOG_TAG = "WeightDialog";
	/**
	 * Preference key for the last confirmed integer part, read back in applyInitialChoices when no
	 * default is passed.
	 */
	public static final String INT_CHOICE_KEY = "temp_int_id"; // 记住上一次选择的是那个
	public static final String DEC_CHOICE_KEY = "temp_dec_id"; // 记住上一次选择的是那个

	private String[] intChoices;
	private String[] decimalChoices;

	private WheelView intWheel;
	private WheelView decimalWheel;

	public static final String UNIT_CELSIUS = "℃";
	protected View rootView;
	protected TextView dialogTitle;
	protected String titleText;// 标题
	protected TextView okButton;
	protected TextView deleteButton;

	public static final int DEFAULT_VALUE = 1;
	protected Context context;
	private TemperatureDialogListener listener;
	/**
	 * -1 means no value yet, which triggers the fallback chain in applyInitialChoices.
	 */
	private int intChoice = -1; // 整数部分的值
	private int decimalChoice = -1; // 小数部分的值

	public TemperatureDialog(Context context, String[] defaultValues) {
		super(context);
		this.context = context;
		initTitleText();
		initChoices();
		// Must run before initViews, since setupWheels positions both wheels from intChoice and
		// decimalChoice.
		applyInitialChoices(defaultValues);
		initViews();
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_layout_temperature_pink;
	}

	@Override
	public void initDatas(Object... params) {
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void initUI(Object... params) {
	}

	private void initTitleText() {
		if (CalendarController.getInstance().getModeManager().isBasalTemperatureMode()) {
			titleText = "基础体温";
		} else {
			titleText = "体温";
		}
	}

	private void initChoices() {
		try {
			// Eight entries, "35" through "42".
			intChoices = new String[8];
			decimalChoices = new String[100];

			for (int i = 0; i < intChoices.length; i++) {
				/*摄氏度*/
				int value = 35 + i;
				intChoices[i] = "" + value;
			}

			for (int i = 0; i < decimalChoices.length; i++) {
				int index = i;
				// Index 7 becomes "07", so the right wheel reads .07.
				decimalChoices[i] = formatTwoDigits(index);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化已选的信息
	 */
	private void applyInitialChoices(String[] defaultChoices) {
		// A null array is treated like two empty entries, so both parts fall back to saved or
		// built-in values.
		if( defaultChoices == null){
			defaultChoices = new String[2];
		}
		// A non-numeric entry throws inside the try and leaves that part, and any later part, at
		// -1, so it falls back below.
		try {
			intChoice = StringUtils.isEmpty(defaultChoices[0]) ? -1
					:Integer.parseInt(defaultChoices[0]);
			decimalChoice = StringUtils.isEmpty(defaultChoices[1]) ? -1:Integer.parseInt(defaultChoices[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: defaults {null, "8"} with nothing saved give 36 and 8, shown as 36.08.
		if (intChoice == -1) {
			intChoice = PreferenceUtils.getInt(INT_CHOICE_KEY, context, -1);
			if (intChoice == -1) {
				intChoice = 36;
			}
		}
		if (decimalChoice == -1) {
			decimalChoice = PreferenceUtils.getInt(DEC_CHOICE_KEY, context, -1);
			if (decimalChoice == -1) {
				decimalChoice = 50;
			}
		}
	}

	protected void initViews() {
		rootView = findViewById(R.id.rootView);
		rootView.setBackgroundDrawable(new ColorDrawable(0x00FF00));
		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		okButton = (TextView) findViewById(R.id.ok_tv);
		okButton.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.delete_tv);
		deleteButton.setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);

		setupWheels();
		Window dialogWindow = this.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		// Widens the dialog to the full screen width and pins it to the bottom.
		lp.width = DeviceUtils.getScreenWidth(rootView.getContext());
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00FF00));
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.DialogBottomAnimation_NEW);
	}

	@Override
	public void show() {
		// The delete color is read from the skin at each showing, not only at construction.
		updateDeleteColor();
		super.show();
	}

	@SuppressLint("ResourceAsColor")
	private void updateDeleteColor() {
		try {
			deleteButton.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public TemperatureDialog setTitleText(String text) {
		this.titleText = text;
		dialogTitle.setVisibility(View.VISIBLE);
		dialogTitle.setText(titleText);
		return this;
	}

	public TemperatureDialog setOkText(String text) {
		okButton.setText(text);
		return this;
	}

	public void setButtonTexts(String okSetting, String deleteSetting) {

		if (!TextUtils.isEmpty(okSetting)) {
			okButton.setText(okSetting);
		}

		if (!TextUtils.isEmpty(deleteSetting)) {
			deleteButton.setText(deleteSetting);
		}

	}

	private void saveChoices() {
		PreferenceUtils.saveInt(INT_CHOICE_KEY, intChoice, context);
		PreferenceUtils.saveInt(DEC_CHOICE_KEY, decimalChoice, context);
	}

	private void refreshTitle() {
		dialogTitle.setVisibility(View.VISIBLE);
		dialogTitle.setText(titleText);
	}

	public void setupWheels() {
		Logger2.log(LOG_TAG, "--->intChoice:" + intChoice + "----->decimalChoice:" + decimalChoice);

		refreshTitle();
		intWheel = (WheelView) findViewById(R.id.pop_wv_left);
		decimalWheel = (WheelView) findViewById(R.id.pop_wv_right);

		intWheel.setItems(intChoices);
		// 40 is found at index 5, and a value outside 35 to 42 such as 50 falls back to the middle
		// index 4, "39".
		intWheel.setCurrentItem(indexOfValue(intChoice, intChoices));
		intWheel.addChangingListener(new WheelView.OnChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel moves only refresh the title, and intChoice is not updated until OK is
                // pressed.
                refreshTitle();
            }
        });

		decimalWheel.setItems(decimalChoices);

		decimalWheel.setPrefixLabel(".");
		decimalWheel.setTextSize(20);
		decimalWheel.setLabel(UNIT_CELSIUS);
		decimalWheel.setLabelOffset(0);
		// decimalChoice 5 is padded to "05" before matching, so it lands on index 5.
		decimalWheel.setCurrentItem(indexOfPaddedValue(decimalChoice, decimalChoices));
        decimalWheel.addChangingListener(new WheelView.OnChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshTitle();

            }
        });
		// Fires for back presses and outside touches; the buttons close through dismiss, which
		// does not trigger this listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onCancel();
				}
			}

		});
	}

	public void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化为两位数
	 */
	String formatTwoDigits(int value) {
		// Only 0 to 9 get a leading zero, and other values are returned unchanged.
		if (value < 10 && value >= 0) {
			return "0" + value;
		} else {
			return value + "";
		}
	}

	@Deprecated
	public void reserved() {
	}

	private int indexOfValue(int value, String[] choices) {
		return indexOfChoice(value + "", choices);
	}

	private int indexOfPaddedValue(int value, String[] choices) {
		return indexOfChoice(formatTwoDigits(value), choices);
	}

	private int indexOfChoice(String value, String[] choices) {
		for (int i = 0; i < choices.length; i++) {
			String one = choices[i];
			if (value.equals(one)) {
				return i;
			}
		}

		// 如果在表中找不到可以找到的值，就选择中间值
		return choices.length / 2;
	}

	void updateTitleField(String title) {
		this.titleText = title;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ok_tv) {
			// Values are parsed back from the display strings, so "05" becomes 5 and is re-padded
			// when reported.
			String s1 = intChoices[intWheel.getCurrentItem()];
			String s2 = decimalChoices[decimalWheel.getCurrentItem()];
			intChoice = Integer.parseInt(s1);
			decimalChoice = Integer.parseInt(s2);
			saveChoices();
			if (listener != null) {
				// For example, 36 and 8 are sent as "36" and "08".
				listener.onConfirm("" + intChoice, formatTwoDigits(decimalChoice));
			}
		}else if (id == R.id.delete_tv) {
			if (listener != null) {
				listener.onDelete();
			}
		}
		// Every click dismisses, whichever view was clicked.
		dismissSafely();
	}

	public void setListener(TemperatureDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * onConfirm gets the integer part and a two-digit decimal part as strings.
	 */
	public static interface TemperatureDialogListener {
		public void onDelete();

		void onConfirm(String strInt, String strFloat);

		public void onCancel();
	}

}
