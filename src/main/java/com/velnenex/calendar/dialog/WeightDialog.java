/*
 * Weight picker built on BaseWheelDialog, with a left wheel of whole values 20 to 149 and a right
 * wheel of digits 0 to 9. The constructor runs in a fixed order: it builds the options, takes
 * starting values from the caller or from PreferenceUtils, then sets up views and wheels from
 * those values. Wheel changes update weightChoice and decimalChoice. OK stores both values and
 * passes them to onConfirm, delete calls onDelete, and cancelling by back press or an outside
 * touch calls onCancel.
 */
package com.velnenex.calendar.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;

/**
 * 体重输入弹窗，支持整数+小数双轮输入。用于体重记录时录入/修改体重数值。
 */
public class WeightDialog extends BaseWheelDialog implements View.OnClickListener {
    public static final int NUM_WHEELS = 2;
    /**
     * Preference keys for the last confirmed whole and decimal parts, stored as strings;
     * setInitialValues reads them when the caller does not supply both parts.
     */
    public static final String KEY_WEIGHT_ID = "weight_id_new";
    public static final String KEY_WEIGHT_SUB_ID = "weight_sub_id_new";
    public static final String UNIT_KG = "kg";
    public static final String UNIT_CELSIUS = "℃";
    private static final String TAG = "WeightDialog";

    /**
     * After setupWheels this is always an entry of weightValues, because it is reassigned from the
     * wheel's current item.
     */
    private String weightChoice;
    private String decimalChoice;
    /**
     * refreshTitle writes this back to the title view on every wheel change.
     */
    protected String title;
    protected Context context;
    protected TextView titleView;
    protected TextView okView;
    protected TextView deleteView;
    protected View rootView;

    private String[] weightValues;
    private String[] decimalValues;
    private OnWeightSelectListener listener;

    /** @deprecated 使用 WeightDialog(Context, String[]) 替代 */
    @Deprecated
    public WeightDialog(Context context, String[] previousValues, int unused) {
        this(context, previousValues);
    }

    /**
     * Keep this order: setInitialValues reads context, and initViews calls setupWheels, which
     * indexes into the arrays and choices made by the two calls before it.
     */
    public WeightDialog(Context context, String[] previousValues) {
        super(context);
        this.context = context;
        initTitle();
        initOptions();
        setInitialValues(previousValues);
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

    private void initTitle() {
        title = "体重";
    }

    private void initOptions() {
        try {
            // Gives 130 entries, "20" to "149", and ten entries, "0" to "9"; the length/2 fallback
            // in indexOf lands on "85" and "5".
            weightValues = new String[130];
            decimalValues = new String[10];
            for (int i = 0; i < weightValues.length; i++) {
                weightValues[i] = "" + (i + 20);
            }
            for (int i = 0; i < decimalValues.length; i++) {
                decimalValues[i] = "" + i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置初始值：调用方传入则优先使用，否则从存储中读取默认值。
     *
     * @param previousValues 长度为 2 的数组 [整数体重, 小数体重]，可为 null
     */
    private void setInitialValues(String[] previousValues) {
        // A null array counts as two missing parts.
        if (previousValues == null) {
            previousValues = new String[2];
        }
        String weightId = previousValues[0];
        String weightSubId = previousValues[1];
        if (weightSubId != null) {
            // Strips a dot and the kg unit, so a displayed value like ".5kg" becomes "5".
            weightSubId = weightSubId.replace(".", "");
            weightSubId = weightSubId.replace(UNIT_KG, "");
        }
        // A missing part discards both given parts and loads the stored pair, which falls back to
        // 50 and 0 when nothing was saved; for example {"62", null} ends with the stored pair, not
        // 62.
        if (TextUtils.isEmpty(weightId) || TextUtils.isEmpty(weightSubId)) {
            weightId = PreferenceUtils.getString(KEY_WEIGHT_ID, context);
            weightSubId = PreferenceUtils.getString(KEY_WEIGHT_SUB_ID, context);
            weightId = weightId.equals("") ? "50" : weightId;
            weightSubId = weightSubId.equals("") ? "0" : weightSubId;
        }
        weightChoice = weightId;
        decimalChoice = weightSubId;
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        rootView.setBackgroundDrawable(new ColorDrawable(0x00ff00));
        titleView = (TextView) findViewById(R.id.dialog_title);
        okView = (TextView) findViewById(R.id.ok_tv);
        okView.setOnClickListener(this);

        deleteView = (TextView) findViewById(R.id.delete_tv);
        deleteView.setOnClickListener(this);

        // An outside touch cancels the dialog, which reaches the cancel listener set in
        // setupWheels rather than onClick.
        setCanceledOnTouchOutside(true);
        setupWheels();

    }

    @Override
    public void show() {
        // The delete text colour is fetched from SkinManager on each show, before the window
        // appears.
        applyTextColor();
        super.show();
    }

    @SuppressLint("ResourceAsColor")
    private void applyTextColor() {
        try {
            deleteView.
                    setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 设置弹窗标题文本 */
    public WeightDialog setTitle(String title) {
        // refreshTitle rewrites the title from this field on every wheel change, so the text set
        // here stays shown.
        this.title = title;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(this.title);
        return this;
    }

    /** 设置确定按钮文本 */
    public WeightDialog setOkText(String okText) {
        okView.setText(okText);
        return this;
    }

    /**
     * 设置确定和删除按钮文本（供外部 Activity 调用）
     */
    public void setButtonTexts(String okText, String deleteText) {
        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
        if (!TextUtils.isEmpty(deleteText)) {
            deleteView.setText(deleteText);
        }
    }

    /** 将当前选择值持久化到本地存储 */
    private void saveValues() {
        PreferenceUtils.putString(KEY_WEIGHT_ID, weightChoice, context);
        PreferenceUtils.putString(KEY_WEIGHT_SUB_ID, decimalChoice, context);
    }

    private void refreshTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    private void setupWheels() {


        Logger2.log(TAG,"--->tempChoice:" + weightChoice + "----->decimalChoice:" + decimalChoice);
        refreshTitle();
        WheelView wheelLeft = (WheelView) findViewById(R.id.pop_wv_left);
        WheelView wheelRight = (WheelView) findViewById(R.id.pop_wv_right);

        wheelLeft.setItems(weightValues);

        wheelLeft.setEndLooping(false);
        // indexOf turns the saved value into an index; a value not in the list, such as "200",
        // selects index 65 ("85"), and weightChoice is then read back so it matches the wheel.
        wheelLeft.setItem(indexOf(weightChoice, weightValues));
        weightChoice = weightValues[wheelLeft.getCurrentItem()];
        wheelLeft.setOnChangedListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wv, int oldValue, int newValue) {
                // Stores the string at the new index, so newValue must stay inside weightValues.
                weightChoice = weightValues[newValue];
                refreshTitle();
            }
        });

        wheelRight.setItems(decimalValues);
        wheelRight.setInfinite(".");
        wheelRight.setWheelBackground(20);
        wheelRight.setWheelForeground("kg");
        wheelRight.setWheelItemCount(0);
        wheelRight.setItem(indexOf(decimalChoice, decimalValues));
        decimalChoice = decimalValues[wheelRight.getCurrentItem()];
        wheelRight.setOnChangedListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wv, int oldValue, int newValue) {
                decimalChoice = decimalValues[newValue];
                refreshTitle();
            }
        });
        // Only a cancel reaches this listener. OK and delete close through dismiss(), which does
        // not fire the cancel listener, so onCancel never follows onConfirm or onDelete.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 安全关闭 Dialog，防止窗口不存在时抛出异常
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 将 0-9 的数字格式化为两位字符串（如 0→"00"） */
    String padTwoDigits(int number) {
        // Pads only 0 to 9: 7 gives "07", 12 gives "12", and -3 gives "-3".
        return (number < 10) && (number >= 0) ? "0" + number : "" + number;
    }

    @Deprecated
    public void clearSelection() {

    }

    /**
     * 查找目标值在数组中的位置，未找到时返回中间位置
     */
    int indexOf(String target, String[] options) {
        // Matching uses exact string equality, so "050" does not match "50"; null, empty and
        // unmatched targets all fall back to the middle index.
        if (target != null && !target.equals("")) {
            for (int i = 0; i < options.length; i++) {
                if (target.equals(options[i])) {
                    return i;
                }
            }
            return options.length / 2;
        } else {
            return options.length / 2;
        }
    }

    /**
     * Only the field changes; the view shows the new text after the next refreshTitle, for example
     * on a wheel change.
     */
    void setTitleText(String text) {
        this.title = text;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ok_tv) {
            // Saving before the callback means the stored defaults already hold the confirmed
            // values when the listener runs.
            saveValues();
            if (listener != null) {
                listener.onConfirm(weightChoice, decimalChoice);
            }

        } else if (id == R.id.delete_tv) {
            if (listener != null) {
                listener.onDelete();
            }
        }
        // Both buttons close the dialog after their callback; ok_tv and delete_tv are the only
        // views that use this click listener.
        dismissSafely();
    }

    public void setListener(OnWeightSelectListener listener) {
        this.listener = listener;
    }

    public interface OnWeightSelectListener {
        public void onDelete();

        /**
         * Receives the whole and decimal parts as separate strings, for example "62" and "5".
         */
        public void onConfirm(String id, String subId);

        public void onCancel();
    }
}
