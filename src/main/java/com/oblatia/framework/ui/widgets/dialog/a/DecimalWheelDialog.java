/*
 * Lets the user pick a number with one decimal digit on two wheels: integers from minValue to
 * maxValue, and digits 0 to 9 with a "." separator and the unit as label. initDatas takes the
 * starting value and, with exactly five arguments, a range, unit and title, otherwise 60 to 250
 * with the 身高 title; buildItems then fills both item arrays. initUI splits the starting value into
 * integerPart and decimalPart, selects them on the wheels and keeps both fields updated as the
 * wheels turn. OK and cancel dismiss and then call their listener; callers read the choice through
 * getIntegerPart and getDecimalPart.
 */
package com.oblatia.framework.ui.widgets.dialog.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

public class DecimalWheelDialog extends BaseWheelDialog implements View.OnClickListener {

    private String[] integerItems, decimalItems;
    private WheelView integerWheel, decimalWheel;
    private String promotionText;
    /**
     * Text appended to every decimal item by appendToDecimals; kept so lists rebuilt by the
     * integer wheel carry the same suffix.
     */
    private String decimalSuffix = "";

    private Integer minValue, maxValue;
    private String unit, integerPart, decimalPart, titleText;
    private TextView promotionView, okButton, cancelButton, titleView;

    private Float value;
    private DialogInterface.OnClickListener okListener, cancelListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_2;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initUI(Object... params) {
        initViews();
    }

    @Override
    public void initDatas(Object... params) {
        value = (Float) params[0];
        // Any argument count other than five, such as from the one-argument constructor, falls
        // back to the 60 to 250 range.
        if (params.length == 5) {
            minValue = (Integer) params[1];
            maxValue = (Integer) params[2];
            unit = (String) params[3];
            titleText = (String) params[4];
        } else {
            minValue = 60;
            maxValue = 250;
            unit = "";
            titleText = "身高";//默认为身高
        }
        buildItems();
    }

    public DecimalWheelDialog(Activity context, Float height) {
        super(context, height);
    }

    public DecimalWheelDialog(Activity context, Float height, Integer minVal, Integer maxVal, String unit, String title) {
        super(context, height, minVal, maxVal, unit, title);
        this.titleText = title;
    }

    private void initViews() {
        promotionView = findViewById(R.id.tvPromotion);
        promotionView.setVisibility(View.GONE);
        okButton = findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        titleView = findViewById(R.id.dialog_title);
        if (!titleText.equals("")) {
            titleView.setText(titleText);
        } else {
            titleView.setText("身高");//默认为身高
        }
        titleView.setVisibility(View.VISIBLE);
        setupWheels();
    }

    private void setupWheels() {
        try {
            // Example: 170.5 gives "170.5", split into "170" and "5".
            String valueStr = String.valueOf(value);
            if (valueStr.contains(".")) {
                String[] array = valueStr.split("\\.");
                String valueTemp = array[0];
                String valueTemp1 = array[1];
                // An integer part outside the range is replaced by the whole string, e.g. "300.0",
                // which matches no item, so findIndex picks the middle: 155 for 60 to 250.
                if (valueTemp == null || valueTemp.equals("") || Float.valueOf(valueTemp) < minValue || Float.valueOf(valueTemp) > maxValue) {
                    integerPart = String.valueOf(value);
                } else {
                    integerPart = valueTemp;
                }
                // A fraction of more than one digit, e.g. "25" from 170.25, is above 9 and becomes
                // "0".
                if (valueTemp1 == null || valueTemp1.equals("") || Float.valueOf(valueTemp1) < 0 || Float.valueOf(valueTemp1) > 9) {
                    decimalPart = "0";
                } else {
                    decimalPart = valueTemp1;
                }
            } else {
                integerPart = valueStr;
                decimalPart = "0";
            }
        } catch (Exception e) {

            // Any parse failure falls back to the same middle selection and digit 0.
            e.printStackTrace();
            integerPart = String.valueOf(value);
            decimalPart = "0";
        }

        promotionView.setText(promotionText);
        integerWheel = findViewById(R.id.pop_wv_left);
        decimalWheel = findViewById(R.id.pop_wv_right);
        integerWheel.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        decimalWheel.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        integerWheel.setItems(integerItems);
        int integerWheelItemIndex = findIndex(integerPart, integerItems);
        integerWheel.setCurrentItem(integerWheelItemIndex);
        // Replaces integerPart with the item actually selected, so getIntegerPart returns a listed
        // value even for an out-of-range start.
        integerPart = integerItems[integerWheelItemIndex];
        integerWheel.addChangingListener(new WheelView.OnChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                integerPart = integerItems[newValue];
                // Reaching maxValue shrinks the decimal wheel to a single non-cyclic "0" item;
                // leaving it from the last index restores ten cyclic digits, both with
                // decimalSuffix. Moves between other values leave the decimal list alone.
                if (newValue == integerItems.length - 1) {
                    // 到达最大值时
                    decimalItems = new String[1];
                    decimalItems[0] = "0" + decimalSuffix;
                    decimalWheel.setCyclic(false);
                    decimalWheel.setItems(decimalItems);
                    decimalWheel.setCurrentItem(0);
                } else if (oldValue == integerItems.length - 1) {
                    // 从最大值变为其他值
                    decimalItems = new String[10];
                    for (int index = 0; index < decimalItems.length; index++) {
                        decimalItems[index] = String.valueOf(index) + decimalSuffix;
                    }
                    decimalWheel.setCyclic(true);
                    decimalWheel.setItems(decimalItems);
                }
            }

        });
        decimalWheel.setItems(decimalItems);
        int decimalWheelItemIndex = findIndex(decimalPart, decimalItems);
        decimalWheel.setCurrentItem(decimalWheelItemIndex);
        decimalPart = decimalItems[decimalWheelItemIndex];
        // Cyclic only when all ten digits are offered; a single item cannot wrap.
        decimalWheel.setCyclic(decimalItems.length != 1);
        decimalWheel.setSeparator(".");
        decimalWheel.setLabelSize(20);
        decimalWheel.setLabel(unit);
        decimalWheel.setItemSpacing(0);
        decimalWheel.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                decimalPart = decimalItems[newValue];
            }
        });
    }

    /**
     * 构建身高数组
     */
    private void buildItems() {
        // Example: 60 to 250 gives 191 items, "60" to "250".
        integerItems = new String[maxValue - minValue + 1];
        for (int i = 0; i < integerItems.length; i++) {
            integerItems[i] = String.valueOf(minValue + i);
        }
        // A starting value whose integer part equals maxValue, e.g. 250.0 or 250.5 with max 250,
        // allows only the digit 0.
        if (maxValue.floatValue() == (float) Math.floor(value)) {
            decimalItems = new String[1];
        } else {
            decimalItems = new String[10];
        }
        for (int i = 0; i < decimalItems.length; i++) {
            decimalItems[i] = String.valueOf(i);
        }
    }

    /**
     * 找出指定身高的索引，构建时将身高依次放入数组中
     */
    private int findIndex(String item, String[] items) {
        // Null, empty or unmatched items select the middle index, items.length / 2.
        if (item == null || item.equals("")) {
            return items.length / 2;
        } else {
            for (int i = 0; i < items.length; i++) {
                if (item.equals(items[i])) {
                    return i;
                }
            }
            return items.length / 2;
        }
    }

    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        if (btnId == R.id.dialog_btnOk) {
            onOkClicked();
        } else if (btnId == R.id.dialog_btnCancel) {
            onCancelClicked();
        }
    }

    /**
     * 获取整数部分的值
     */
    public String getIntegerPart() {
        return integerPart;
    }

    /**
     * 获取小数部分的值
     */
    public String getDecimalPart() {
        return decimalPart;
    }

    /**
     * 给类目数组添加一个后缀
     *
     * @param string 后缀
     */
    public void appendToDecimals(String string) {
        // Needs initUI to have set decimalWheel. Suffixes accumulate: calling this with "a" then
        // "b" turns "0" into "0ab", and decimalPart taken from later wheel changes includes them.
        for (int index = 0; index < decimalItems.length; index++) {
            decimalItems[index] = decimalItems[index] + string;
        }
        decimalSuffix = decimalSuffix + string;
        decimalWheel.setItems(decimalItems);
    }

    public void setOkButton(String text, DialogInterface.OnClickListener l) {
        // The text is only applied if initUI has already found the button; the listener is stored
        // either way.
        if (okButton != null)
            okButton.setText(text);
        okListener = l;
    }

    public void setOkListener(DialogInterface.OnClickListener l) {
        okListener = l;
    }

    public void setCancelButton(String text, DialogInterface.OnClickListener l) {
        if (cancelButton != null)
            cancelButton.setText(text);
        cancelListener = l;
    }

    public void setCancelListener(DialogInterface.OnClickListener l) {
        cancelListener = l;
    }

    /**
     * 动作，取消
     */
    private void onCancelClicked() {
        // The dialog is dismissed before the listener runs, which receives this dialog and 0 as
        // which.
        dismiss();
        if (cancelListener != null)
            cancelListener.onClick(this, 0);
    }

    /**
     * 动作，确定
     */
    private void onOkClicked() {
        dismiss();
        if (okListener != null)
            okListener.onClick(this, 0);
    }
}
