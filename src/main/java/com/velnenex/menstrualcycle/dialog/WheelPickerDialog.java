/*
 * Generic single-wheel string picker that reports the picked row index, not its text, to
 * confirmListener after dismissing. initUI looks up the wheel and the buttons, so the setters that
 * touch wheelView work only after it has run. selectedIndex follows the wheel through its change
 * listener, and either setItems method can also set it. Cancel and a tap on the root view dismiss
 * without any callback.
 */
package com.velnenex.menstrualcycle.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.menstrualcycle.R;

public class WheelPickerDialog extends BaseWheelDialog implements View.OnClickListener {

    private DialogInterface.OnClickListener confirmListener;

    private TextView cancelButton;  //取消按钮
    private TextView okButton;      //确定按钮
    private TextView titleView;     //标题
    private WheelView wheelView;    //wheelview控件

    /**
     * Row index into the last items array given; it starts at 0 and keeps its old value when a new
     * array has no match.
     */
    private int selectedIndex = 0;  //选中项索引

    public WheelPickerDialog(int theme, Context context, Object... datas) {
        super(theme, context, datas);
    }

    public WheelPickerDialog(Context context, Object... datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_1;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    /**
     * Left empty; the data given to the constructors is not read here.
     */
    @Override
    public void initDatas(Object... params) {

    }

    @Override
    public void initUI(Object... params) {
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.dialog_title);
        wheelView = (WheelView) findViewById(R.id.pop_wv);
        wheelView.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        // 设置滚动监听
        wheelView.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wv, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });
    }

    /**
     * Null or empty items leave the wheel untouched. Otherwise the row is chosen by equal text:
     * items A, B, C with selectedValue B gives index 1, and with no match the previous index is
     * kept.
     */
    public void setItemsAndSelect(String[] items, String selectedValue) {
        if (items == null || items.length == 0) {
            return;
        }

        wheelView.setItems(items);
        for (int i = 0; i < items.length; i++) {
            if (selectedValue.equals(items[i])) {
                selectedIndex = i;
                break;
            }
        }
        wheelView.setCurrentItem(selectedIndex);
    }

    public void setItemsAndSelectIndex(String[] items, int index) {
        if (items == null || items.length == 0) {
            return;
        }
        wheelView.setItems(items);
        // The index is taken only if it is below items.length and not below zero.
        // Otherwise the previous selection stays.
        if (index < items.length && index >= 0) {
            selectedIndex = index;
        }
        wheelView.setCurrentItem(selectedIndex);
    }

    public void setCyclic(boolean cyclic) {
        wheelView.setCyclic(cyclic);
    }

    public void setUnit(String unit) {
        wheelView.setUnit(unit);
    }

    public void setItemSpacing(int itemsSpacing) {
        wheelView.setItemSpacing(itemsSpacing);
    }

    /**
     * Passes the row to the wheel's setSelectedItem; selectedIndex is not assigned here.
     */
    public void setCurrentItem(int currentItem) {
        wheelView.setSelectedItem(currentItem);
    }

    /**
     * Sets the text on the wheel itself; titleView is not touched.
     */
    public void setTitleText(String text) {
        wheelView.setTitleText(text);
    }

    public void setLabelSize(int size) {
        wheelView.setLabelSize(size);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        try {
            int buttonId = v.getId();
            if (buttonId == R.id.dialog_btnCancel) {
                onCancelClicked();
            } else if (buttonId == R.id.dialog_btnOk) {
                onConfirmClicked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 确认操作
     */
    private void onConfirmClicked() {
        // Dismisses first, then gives confirmListener the row index as its second argument;
        // nothing is sent when no listener is set.
        dismissDialog();
        if (confirmListener != null) {
            confirmListener.onClick(this, selectedIndex);
        }
    }

    /**
     * 取消操作
     */
    private void onCancelClicked() {
        // Cancel sends no callback at all.
        dismissDialog();
    }

    /**
     * Exceptions from dismiss are printed and swallowed, so a failed dismiss does not stop the
     * click handling.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
