/*
 * Shows a single-wheel method picker held in one static instance, which showDialog creates on
 * first use and reuses until clearInstance drops it. Each showDialog call sets the style flag and
 * rebuilds the wheel before showing, so the labels follow the latest flag and the selection starts
 * at 0. Confirm reports a new LoveModel holding only the chosen method, plus the wheel position.
 * The cancel button and any cancel, including a touch outside, go through dismissWithCallback and
 * report onCancelled.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.LoveModel;

public class LoveFirstDialog extends BaseWheelDialog {

    private TextView titleView;
    private LoveModel model;
    protected Activity activity;
    private LoveFirstDialogListener listener;
    private WheelView centerWheel;
    private static LoveFirstDialog instance;

    private String tag = "LoveFirstDialog";
    private boolean loveMethodFlag = false;

    public LoveFirstDialog(Activity activity, LoveModel model, LoveFirstDialogListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // A null model is replaced by a default with time 0 and method 1.
        if (model == null) {
            this.model = new LoveModel();
            this.model.time = 0;
            this.model.loveMethod = 1;
        } else {
            this.model = model;
        }

        setCanceledOnTouchOutside(true);
        // Touching outside cancels the dialog, and this listener turns that cancel into the same
        // onCancelled callback the cancel button sends.
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismissWithCallback();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_love_first;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initDatas(Object... args) {

    }

    @Override
    public void initUI(Object... args) {
        ((TextView) findViewById(R.id.delete_tv)).setText("取消");
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("爱爱记录");
        titleView.setVisibility(View.VISIBLE);
        findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissWithCallback();
            }
        });

        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoveModel model = new LoveModel();
                // Only loveMethod is set. Its value is taken from LoveModel.getLoveMethod at the
                // wheel index, so that array must match the labels from getLoveMethodCnName for
                // the same flag.
                model.loveMethod = LoveModel.getLoveMethod(loveMethodFlag)[centerWheel.getCurrentItem()];

                if (listener != null) {
                    listener.onConfirm(model, centerWheel.getCurrentItem());
                }
                // Uses plain dismiss, so confirming never also triggers onCancelled.
                dismiss();
            }
        });
        initCenterWheel();
    }

    /**
     * 初始化中间的轮盘，数据项由 loveMethodFlag 决定
     */
    public void initCenterWheel() {
        centerWheel = (WheelView) findViewById(R.id.wheel_center);
        centerWheel.setCyclic(false);
        // 根据条件改变中间轮盘的数据项
        centerWheel.setItems(LoveModel.getLoveMethodCnName(loveMethodFlag));
        centerWheel.setCurrentItem(0);
    }

    public static void showDialog(Activity activity, LoveModel model, LoveFirstDialogListener listener) {
        showDialog(activity, model, listener, false);
    }

    /**
     * @param loveMethodFlag 可以不用传，展示方式和以前一样的逻辑
     */
    public static void showDialog(Activity activity, LoveModel model, LoveFirstDialogListener listener, boolean loveMethodFlag) {
        // Only the first call's activity, model and listener are used. Later calls keep them until
        // clearInstance runs, and change just the flag.
        if (instance == null) {
            instance = new LoveFirstDialog(activity, model, listener);
        }
        instance.loveMethodFlag = loveMethodFlag;
        // Rebuilds the wheel after the flag changes, since initUI may already have built it with
        // the earlier flag.
        instance.initCenterWheel();
        instance.show();
    }

    /**
     * 清除单例
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void dismissWithCallback() {
        try {
            // The callback runs before dismiss, so the listener sees the dialog still showing.
            if (listener != null) {
                listener.onCancelled();
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Exceptions from showing are printed and not rethrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LoveFirstDialogListener {
        /**
         * @param obj      选择结果 LoveModel
         * @param position 中间轮盘选中的位置
         */
        void onConfirm(Object obj, int position);

        void onCancelled();
    }
}
