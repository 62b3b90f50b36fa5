/*
 * Shows two wheels for picking a height in centimetres: the whole part, 60 to 250, on the left and
 * one decimal digit, 0 to 9, on the right. The initial Float is split at its decimal point, each
 * part is checked against those ranges, and each wheel opens on the matching entry. Wheel changes
 * update heightInteger and heightFraction as strings, which the getters return. OK and Cancel both
 * dismiss first and then call their optional listener.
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
 * 身高选择对话框
 */
public class HeightPickerDialog extends BaseWheelDialog implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_2;
    }

    /***获取布局的根布局控件**/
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
        // Expects the initial height as a Float at params[0], then builds the value arrays;
        // setupWheels, reached from initUI, reads those arrays, so they must be built before it
        // runs.
        height = (Float) params[0];
        initValues();
    }

    public HeightPickerDialog(Activity context, Float height) {
        super(context, height);
    }

    protected String promotionText; // 提示文本

    /**
     * A null height becomes the string "null", which matches no entry, so the left wheel opens at
     * its middle item.
     */
    Float height; // 初始默认值

    protected TextView promotionView;
    protected TextView okButton;
    protected TextView cancelButton;

    String heightInteger;
    String heightFraction;

    private String integerValues[];
    private String fractionValues[];

    protected DialogInterface.OnClickListener cancelListener, okListener;


    public void initViews() {
        promotionView = (TextView) this.findViewById(R.id.tvPromotion);
        promotionView.setVisibility(View.GONE);

        okButton = (TextView) this.findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) this.findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.dialog_title)).setText("选择身高");
        this.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
        setupWheels();
    }

    public void setupWheels() {
        try {
            // Float.toString gives e.g. "165.5", split into "165" and "5"; a value such as 165.25
            // gives "25", which is outside 0 to 9 and falls back to "0".
            String strHeight = String.valueOf(height);
            if (strHeight.contains(".")) {
                String[] stringTemp = strHeight.split("\\.");
                String integerPart = stringTemp[0];
                String fractionPart = stringTemp[1];

                // The whole part is kept only within 60 to 250 (the 250.9 limit admits no extra
                // whole number), otherwise 160; a parse failure goes to the catch and resets both
                // parts to 160.0.
                if (integerPart != null && !integerPart.equals("") && !(Float.valueOf(integerPart) < 60) && !(Float.valueOf(integerPart) > 250.9)) {
                    heightInteger = integerPart;
                } else {
                    heightInteger = "160";
                }
                if (fractionPart != null && !fractionPart.equals("") && !(Float.valueOf(fractionPart) < 0) && !(Float.valueOf(fractionPart) > 9)) {
                    heightFraction = fractionPart;
                } else {
                    heightFraction = "0";
                }
            } else {
                heightInteger = strHeight;
                heightFraction = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            heightInteger = "160";
            heightFraction = "0";
        }

        promotionView.setText(promotionText);
        int textColor = SkinManager.getInstance().getColor(R.color.black_a);
        WheelView wvLeft = (WheelView) this.findViewById(R.id.pop_wv_left);
        WheelView wvRight = (WheelView) this.findViewById(R.id.pop_wv_right);

        // findIndex turns a value into its wheel position: "165" is at index 105 because entries
        // start at 60.
        wvLeft.setItems(integerValues);
        wvLeft.setCurrentItem(findIndex(heightInteger, integerValues));
        wvLeft.setOnChangedListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Listener values are wheel positions, so the array lookup turns them back into
                // the displayed strings.
                heightInteger = integerValues[newValue];
            }
        });

        wvRight.setItems(fractionValues);
        wvRight.setCurrentItem(findIndex(heightFraction, fractionValues));
        wvRight.setOnChangedListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                heightFraction = fractionValues[newValue];
            }
        });
        // Separator, unit and text styling are set only on the right wheel, which shows the
        // decimal point and CM; both wheels get the skin's black_a divider colour.
        wvRight.setSeparator(".");
        wvRight.setLabelSize(20);
        wvRight.setUnit("CM");
        wvRight.setItemSpacing(0);
        wvRight.setTextColor(textColor);
        wvRight.setSelectedTextColor(textColor);


        wvLeft.setDividerColor(textColor);
        wvRight.setDividerColor(textColor);
    }

    String padTwoDigits(int nDigit) {
        // Pads 0 to 9 to two characters, e.g. 7 gives "07"; negatives and values of 10 or more
        // come back as plain numbers.
        if (nDigit < 10 && nDigit >= 0) {
            return "0" + nDigit;
        } else {
            return nDigit + "";
        }
    }


    public void initValues() {

        // 191 entries cover 60 through 250 inclusive, index i holding i + 60.
        integerValues = new String[191];
        for (int i = 0; i < integerValues.length; i++) {
            integerValues[i] = ((i + 60) + "");// 小数点前面部分
        }

        fractionValues = new String[10];
        for (int i = 0; i < fractionValues.length; i++) {
            fractionValues[i] = (i + "");// 小数点后面部分
        }
    }

    int findIndex(String cur, String[] items) {
        // An empty value or no match selects the middle entry: index 95 ("155") on the left wheel,
        // index 5 on the right.
        if (cur == null || cur.equals("")) return items.length / 2;
        for (int i = 0; i < items.length; i++) {
            if (cur.equals(items[i])) return i;
        }
        return items.length / 2;
    }

    public String getHeightInteger() {
        return heightInteger;
    }

    public String getHeightFraction() {
        return heightFraction;
    }

    void setPromotionText(String text) {
    }

    public void setOkButton(String text, DialogInterface.OnClickListener listener) {
        // Uses the okButton found in initViews, so the views must be set up before this is called.
        this.okButton.setText(text);
        this.okListener = listener;
    }

    public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
        this.cancelButton.setText(text);
        this.cancelListener = listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
    }

    // ----------------------------------
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btnOk) {
            onOk();
        } else if (id == R.id.dialog_btnCancel) {
            onCancel();
        }
    }

    protected void onCancel() {
        // Dismisses first, then notifies the listener with this dialog and which = 0; with no
        // listener it only dismisses.
        dismissDialog();
        if (cancelListener != null) cancelListener.onClick(this, 0);
    }

    protected void onOk() {
        dismissDialog();
        if (okListener != null) {
            okListener.onClick(this, 0);
        }
    }

    public void dismissDialog() {
        try {
            // Dismiss failures are printed and swallowed, so onOk and onCancel still reach their
            // listeners.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
