/*
 * Takes a WheelModel as the first constructor parameter. From BaseWheelDialog's constructor it
 * copies the model's title, options and starting index into the layout's wheel and wires both
 * buttons to onClick, which reports the wheel's index on confirm and then closes the dialog.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * A bottom dialog with one wheel over the options of a {@link WheelModel}; confirming tells the
 * {@link OnWheelSelectedListener} the index chosen. Subclasses bring their own layout and wheels.
 */
public class WheelDialog extends BaseWheelDialog implements View.OnClickListener {
    /**
     * These fields are assigned from the superclass constructor, before this class's field
     * initializers run. They have no initializers, so those values survive; adding one would
     * overwrite them.
     */
    protected WheelModel model;
    protected WheelView wheelView;
    protected OnWheelSelectedListener onWheelSelectedListener;

    public WheelDialog(Context context, Object... params) {
        super(context, params);
    }

    public WheelDialog(int theme, Context context, Object... params) {
        super(theme, context, params);
    }

    public void setOnWheelSelectedListener(OnWheelSelectedListener listener) {
        this.onWheelSelectedListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_wheel_dialog;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initDatas(Object... params) {
        if (params != null && params.length > 0 && params[0] instanceof WheelModel) {
            model = (WheelModel) params[0];
        }
    }

    @Override
    public void initUI(Object... params) {
        // Without a WheelModel parameter nothing is filled in, and the buttons get no click
        // listener.
        if (model == null) {
            return;
        }
        TextView titleView = findViewById(R.id.dialog_title);
        if (titleView != null) {
            titleView.setText(model.getTitle());
        }
        wheelView = findViewById(R.id.pop_wv);
        wheelView.setItems(model.getOptions());
        // WheelView clamps or wraps an index that falls outside the options.
        wheelView.setCurrentItem(model.getSelectedIndex());
        findViewById(R.id.dialog_btnOk).setOnClickListener(this);
        findViewById(R.id.dialog_btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_btnOk && onWheelSelectedListener != null && wheelView != null) {
            onWheelSelectedListener.onSelected(wheelView.getCurrentItem());
        }
        dismiss();
    }
}
