/*
 * Shows a two-wheel picker for recording a whole hour and a method. display stores the incoming
 * model and date, prepareHours builds the hour labels, and initViews wires up the wheels and
 * buttons. On confirm it builds a fresh LoveModel from the two wheel positions and hands it to
 * LoveDialogListener, together with a flag telling whether an existing model was opened. When the
 * chosen date is today, the hour wheel stops at the current hour; otherwise it offers all 24.
 */
package com.velnenex.calendar.dialog;

import android.app.Activity;
import android.view.View;

import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.Calendar;

/**
 * 爱爱时间dialog
 * <p/>
 * 只能选择整点小时，以每天24小时为上限；当天不能选择大于当前时间的小时
 */
public class LoveDialog extends BaseWheelDialog {
    private static final String TAG = "LoveDialog";
    private LoveDialogListener listener;

    private WheelView leftWheel;
    private WheelView rightWheel;

    private LoveModel model;
    private boolean hasExistingModel;          // true: 点开已经存在的  false：新建的
    private Calendar calendar;
    private String[] hourItems;
    private boolean loveFlag;       // true:爱爱次数新样式 false：爱爱次数老样式

    public LoveDialog(Activity activity) {
        super(activity);
    }

    public void setListener(LoveDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 以小时为时间单位（沿用当前的样式）
     *
     * @param model    LoveModel
     * @param calendar Calendar
     */
    public void display(LoveModel model, Calendar calendar) {
        // Reuses the style set by the last three-argument call. Before any such call the field is
        // false.
        display(model, calendar, loveFlag);
    }

    /**
     * 以小时为时间单位
     *
     * @param model    LoveModel
     * @param calendar Calendar
     * @param loveFlag true:爱爱次数新样式  false：爱爱次数老样式
     */
    public void display(LoveModel model, Calendar calendar, boolean loveFlag) {
        this.loveFlag = loveFlag;
        // Any exception from preparing hours or wiring views is only printed, which can leave the
        // dialog partly set up.
        try {
            this.model = model;
            this.calendar = calendar;
            prepareHours();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareHours() {
        // A null model means a new entry. Time -1 tells initViews to preselect the current hour,
        // and hasExistingModel becomes false so the listener can tell a create from an edit.
        if (model == null) {
            hasExistingModel = false;
            model = new LoveModel();
            model.time = -1;
            model.loveMethod = 1;
        } else {
            hasExistingModel = true;
        }

        Calendar calendarNow = Calendar.getInstance();//当前时间
        int hour = calendarNow.get(Calendar.HOUR_OF_DAY);

        boolean state = CalendarHelper.isSameCalendarDate(calendarNow, calendar);
        if (state) {//当前日期和选择日期是同一天
            // Labels run from 0 up to the current hour inclusive. At 14:30 HOUR_OF_DAY is 14, so
            // there are 15 items, 0时 to 14时.
            fillHours(hour + 1);//当前小时为可选的最大时间
        } else {//其他日期可以选24小时
            fillHours2(24);
        }
    }

    public void fillHours(int hour) {
        hourItems = new String[hour];
        for (int i = 0; i < hour; i++) {
            // Each label's index equals its hour, so a wheel position can be stored directly as
            // the hour.
            hourItems[i] = i + "时";
        }
    }

    public void fillHours2(int hour) {
        hourItems = new String[hour];
        for (int i = 0; i < hour; i++) {
            hourItems[i] = i + "时";
        }
    }


    public void closeDialog() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_love;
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

    }

    private void initViews() {
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a new model rather than editing the one passed in. The hour is the left
                // wheel index, and the method is read from LoveModel.getLoveMethod at the right
                // wheel index, so that array must line up with the right wheel's labels for the
                // same flag.
                LoveModel model = new LoveModel();
                model.time = leftWheel.getCurrentItem();
                model.loveMethod = LoveModel.getLoveMethod(loveFlag)[rightWheel.getCurrentItem()];
                if (listener != null) {
                    listener.onSelected(model, hasExistingModel, rightWheel.getCurrentItem());
                }
                closeDialog();
            }
        });

        leftWheel = (WheelView) findViewById(R.id.wheel_left);
        leftWheel.setCyclic(false);
        leftWheel.setItems(hourItems);
        int time = model.time;
        // A negative time comes from the new-entry default and falls back to the current hour,
        // which lies inside both today's label range and a full day's.
        if (time < 0) {
            time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        }
        leftWheel.setCurrentItem(time);

        rightWheel = (WheelView) findViewById(R.id.wheel_right);
        rightWheel.setCyclic(false);
        // 根据条件改变右边轮盘的数据项
        rightWheel.setItems(LoveModel.getLoveMethodCnName(loveFlag));
        // The right wheel starts on the position the model reports for the chosen style.
        rightWheel.setCurrentItem(model.getPosition(loveFlag));
    }

    public interface LoveDialogListener {
        /**
         * @param obj             选择结果 LoveModel
         * @param hasExistingItem 是否存在对象
         * @param position        右边轮盘选中的位置
         */
        void onSelected(Object obj, boolean hasExistingItem, int position);
    }

}
