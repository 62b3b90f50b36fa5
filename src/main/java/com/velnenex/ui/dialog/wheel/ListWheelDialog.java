/*
 * Single-column wheel picker over a list of strings that reports the chosen row through
 * DialogInterface.OnClickListener callbacks. initDatas takes the items and the starting index, and
 * initUI shows them. A changing listener keeps selectedIndex in step with the wheel. Both buttons
 * dismiss first and then pass the dialog and selectedIndex to their listener, if one is set.
 */
package com.velnenex.ui.dialog.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.WheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.account.R;

import java.util.ArrayList;
import java.util.List;

public class ListWheelDialog extends WheelDialog implements View.OnClickListener {
    protected TextView cancelButton;
    protected TextView okButton;
    protected DialogInterface.OnClickListener cancelListener;
    protected DialogInterface.OnClickListener okListener;
    protected DialogInterface.OnClickListener neutralListener;
    private List<String> items = new ArrayList<String>();
    /**
     * Row under the wheel: it starts at the index given to initDatas and moves with every change
     * event.
     */
    private int selectedIndex;

    
    public ListWheelDialog(Activity activity, List<String> items, int selected) {
		super(activity,items,selected);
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
	public void initDatas(Object... params) {
		// params[0] must be a List<String> and [1] an Integer, matching the
		// constructor argument order.
		items = (List<String>)params[0];
        selectedIndex = (Integer)params[1];
	}
	@Override
	public void initUI(Object... params) {
		cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);
        
        WheelView wvList = (WheelView) findViewById(R.id.pop_wv);
        // A null or empty list becomes a zero-length array, so the wheel shows no rows.
        wvList.setItems(toArray(items));
        wvList.setCyclic(false);
        wvList.setCurrentItem(selectedIndex);
        wvList.addChangingListener(new WheelView.OnChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });
	}
    
    /**
     * Copies in order, e.g. ["a", "b"] gives {"a", "b"}; null or empty input gives an empty array
     * rather than null.
     */
    public String[] toArray(List<String> list) {
        if ((list != null) && (list.size() > 0)) {
            int i = list.size();
            String[] array = new String[i];
            for (int j = 0; j < i; j++)
                array[j] = list.get(j);
            return array;
        }
        return new String[0];
    }
    
    public void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOkListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_btnCancel)
            onCancelClicked();
        else if (id == R.id.dialog_btnOk)
            onOkClicked();
    }

    /**
     * The which argument carries the selected row index, not a DialogInterface button constant, so
     * cancel also reports the current row.
     */
    protected void onCancelClicked() {
    	close();
        if (cancelListener != null)
            cancelListener.onClick(this, selectedIndex);
    }

    protected void onOkClicked() {
    	close();
        if (okListener != null)
            okListener.onClick(this, selectedIndex);
    }

    /**
     * Failures in dismiss are printed rather than thrown, so the button handlers still reach their
     * listener.
     */
    public void close() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
