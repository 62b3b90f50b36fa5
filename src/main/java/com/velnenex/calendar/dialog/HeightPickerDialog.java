/*
 * Lets the user pick a height on two wheels, a whole part from 60 to 250 and one decimal digit,
 * starting from a given Float. initDatas builds the value arrays and initUI builds the views and
 * wheels; setupWheels reads both the height and the arrays, so initDatas must have run first.
 * Wheel change listeners keep leftValue and rightValue current, and callers read them through
 * getIntegerPart and getDecimalPart. The OK and Cancel buttons dismiss the dialog and then call
 * the matching listener, if any.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.calendar.R;

/**
 * 高度选择框
 */
public class HeightPickerDialog extends BaseWheelDialog implements View.OnClickListener{
    /** 高的值 */
    private String[] leftValues;
    /** 小数点后右边值 */
    private String[] rightValues;

    private TextView promotionView;
    private TextView okButton;
    private TextView cancelButton;

    private String leftValue;
    private String rightValue;
    private String promotionText;

    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    private Float height;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_height;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initUI(Object... args) {
        initViews();
    }

    @Override
    public void initDatas(Object... args) {
        // Expects the height as the first argument, boxed as Float.
        this.height = (Float) args[0];
        initValueArrays();
    }

    public HeightPickerDialog(Activity activity, Float height){
        super(activity, height);
        this.height = height;
    }

    private void initViews(){
        promotionView = (TextView) findViewById(R.id.tvPromotion);
        promotionView.setVisibility(View.GONE);
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        TextView dialog_title = (TextView)findViewById(R.id.dialog_title);
        dialog_title.setText("");
        dialog_title.setVisibility(View.VISIBLE);

        setupWheels();
    }

    private void setupWheels(){
        try {
            leftValue = "160";
            rightValue = "0";

            // A null height throws on unboxing and is caught below, leaving the 160.0 default;
            // zero or negative heights also keep it.
            if (height > 0){
                String text = String.valueOf(height);
                // For a float such as 170.5 the text "170.5" splits into "170" and "5"; only one
                // digit after the point passes the 0 to 9 check, so 170.25 keeps 170 but resets
                // the decimal to 0.
                if(text.contains(".")){
                    String textArray[] = text.split("\\.");
                    String beforePoint = textArray[0];
                    String afterPoint = textArray[1];
                    if(beforePoint == null || beforePoint.equals("")){
                        leftValue = "160";
                    }else {
                        leftValue = beforePoint;
                    }

                    if(afterPoint == null || afterPoint.equals("") || Float.valueOf(afterPoint) < 0 || Float.valueOf(afterPoint) > 9){
                        rightValue = "0";
                    }else {
                        rightValue = afterPoint;
                    }
                }else {
                    leftValue = text;
                    rightValue = "0";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        promotionView.setText(promotionText);

        WheelView leftWheel = (WheelView)findViewById(R.id.pop_wv_left);
        WheelView rightWheel = (WheelView)findViewById(R.id.pop_wv_right);
        leftWheel.setItems(leftValues);
        // A whole part outside 60 to 250, e.g. 300, is not found and selects the middle entry,
        // index 95, which is 155.
        leftWheel.setCurrentItem(indexOfValue(leftValue, leftValues));
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                leftValue = leftValues[newValue];
            }});

        rightWheel.setItems(rightValues);
        rightWheel.setCurrentItem(indexOfValue(rightValue, rightValues));
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                rightValue = rightValues[newValue];
            }});
    }

    /**
     * 191 entries give the whole values 60 to 250; the decimal wheel holds the digits 0 to 9.
     */
    private void initValueArrays(){
        leftValues = new String[191];
        for (int i = 0; i < leftValues.length; i++) {
            leftValues[i] = String.valueOf(i + 60);
        }
        rightValues = new String[10];
        for (int i = 0; i < rightValues.length; i++) {
            rightValues[i] = String.valueOf(i);
        }
    }

    /**
     * Null, empty or unknown values select the middle index, length / 2.
     */
    private int indexOfValue(String value, String[] values){
        if (value == null || value.equals("")){
            return values.length / 2;
        }

        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])){
                return i;
            }
        }
        return values.length / 2;
    }

    public String getIntegerPart(){
        return leftValue;
    }

    public String getDecimalPart(){
        return rightValue;
    }

    public void setOkButton(String title, DialogInterface.OnClickListener listener){
        okButton.setText(title);
        this.okListener = listener;
    }

    public void setOkListener(DialogInterface.OnClickListener listener){
        this.okListener = listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener listener){
        this.cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_btnOk) {
            onOkClicked();

        } else if (i == R.id.dialog_btnCancel) {
            onCancelClicked();

        }
    }

    private void onOkClicked() {
        // Dismisses first, then passes this dialog and 0 as the button index; with no listener the
        // tap only closes the dialog.
        dismiss();
        if (this.okListener != null) {
            this.okListener.onClick(this,0);
        }
    }

    private void onCancelClicked() {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(this, 0);
        }
    }
}
