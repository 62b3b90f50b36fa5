/*
 * Bottle-feeding entry form. The user picks a start time, a feed type and a volume through
 * DualWheelDialog pickers, then the form builds a LactationModel and hands it to the injected
 * LactationController for saving. Form state lives in beginTime, type and dose, with -1 marking an
 * unchosen type or dose, and the save button is enabled only when both are set. A separate
 * timestamp arrives through onTimeChanged and goes to the controller when the time picker opens
 * and when saving. After a successful save a LactationEvent is posted on the default EventBus and
 * the form is reset.
 */
package com.velnenex.calendar.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.SaveCallback;
import com.velnenex.calendar.api.TimestampListener;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.dialog.DualWheelDialog;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.model.LactationModel;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * 喂养瓶奶
 */

public class PingweiFragment extends CalendarBaseFragment implements View.OnClickListener, TimestampListener{
    //私有字段－喂养量、喂养类型
    private int dose = -1;
    /**
     * Index chosen in the feed-type picker; -1 until the user confirms a choice.
     */
    private int type = -1;

    /**
     * Filled by CalendarApp.inject in CalendarBaseFragment.onAttach, so it is set before any click
     * handler can use it.
     */
    @Inject
    LactationController controller;

    //私有字段－保存按钮、私有字段－开始时间文本、私有字段－左侧文本、私有字段－右侧文本
    private Button saveButton;
    private TextView beginTimeText;
    private TextView leftText;
    private TextView rightText;

    //私有字段－开始时间字段、私有字段－已选时间值
    private Calendar beginTime;
    /**
     * Stays 0 until onTimeChanged is called; it is passed unchanged to controller.isToday and
     * saveWithOverwriteCheck.
     */
    private long selectedTimestamp;

    @Override
    public void onTimeChanged(long mills) {
        selectedTimestamp = mills;
    }

    public static PingweiFragment newInstance() {
        // No arguments are set; all form state starts from resetForm once the activity is created.
        return new PingweiFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: views must be bound before the save listener is attached and before
        // resetForm writes to the text views and the save button, otherwise those fields are still
        // null.
        super.onActivityCreated(savedInstanceState);
        titleBar.setVisibility(View.GONE);
        setupRootView(getContentLayout());
        setupListeners();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pingwei;
    }

    //方法－设置视图对象
    private void setupRootView(View rootView) {
        rootView.setBackgroundResource(R.color.trans_color);
        bindViews(rootView);
    }

    //方法－绑定视图对象
    private void bindViews(View view) {
        //视图－开始时间布局、视图－左侧布局、视图－右侧布局
        View beginTimeLayout = view.findViewById(R.id.rl_fragmentqinwei_showdong_begintime);
        View leftLayout = view.findViewById(R.id.rl_fragmentqinwei_showdong_left);
        View rightLayout = view.findViewById(R.id.rl_fragmentqinwei_showdong_right);

        //设置当前类处理点击事件
        beginTimeLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        //绑定文字视图
        beginTimeText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_begintime);
        leftText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_left);
        rightText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_right);
        ((TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_tagleft)).setText("喂养类型");
        ((TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_tagright)).setText("喂养量");

        //绑定保存按钮
        saveButton = (Button) view.findViewById(R.id.btn_fragmentqinwei_showdong_save);
        // The layout's "last" row and its divider are hidden; this form only uses begin time, type
        // and dose.
        view.findViewById(R.id.rl_fragmentqinwei_showdong_last).setVisibility(View.GONE);
        view.findViewById(R.id.rl_fragmentqinwei_showdong_last_line).setVisibility(View.GONE);
    }

    //方法－初始化数据
    private void initData() {
        // resetForm puts a fresh Calendar.getInstance() into beginTime, so both the first display
        // and each reset after saving start from the current date and time.
        resetForm();
    }

    //方法－重置表单
    private void resetForm() {
        //重置开始时间字段，为当前时间
        beginTime = Calendar.getInstance();

        //用视图显示
        beginTimeText.setText(LactationController.formatTwoDigits(beginTime.get(Calendar.HOUR_OF_DAY))
                + ":" + LactationController.formatTwoDigits(beginTime.get(Calendar.MINUTE)));
        // Clearing the texts and setting dose and type back to -1 returns the form to its unchosen
        // state, so updateSaveButton disables saving again.
        leftText.setText("");
        rightText.setText("");
        dose = -1;
        type = -1;
        updateSaveButton();
    }

    //方法－设置按钮监听函数
    private void setupListeners() {
        bindSaveListener();
    }

    //方法－设置保存按钮
    private void bindSaveListener() {
        // The save button is the fourth view sent to the shared onClick; the three picker rows
        // were wired in bindViews.
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to one of three pickers or to save. Each picker writes back only
        // in onConfirmed, so cancelling leaves the form unchanged.
        int id = view.getId();
        //点击事件－喂养时间
        if (id == R.id.rl_fragmentqinwei_showdong_begintime) {
            // Opens on beginTime's hour and minute, and the final argument comes from
            // controller.isToday(selectedTimestamp).
            DualWheelDialog dialog = new DualWheelDialog(getActivity(), beginTime.get(Calendar.HOUR_OF_DAY), beginTime.get(Calendar.MINUTE), DualWheelDialog.MODE_HOUR_MINUTE, controller.isToday(selectedTimestamp)) {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onValuesChanged(int leftValue, int rightValue) {

                }

                @Override
                public void onConfirmed(int leftValue, int rightValue) {
                    //当开始时间选择确认时
                    beginTimeText.setText(LactationController.formatTwoDigits(leftValue) + ":" +LactationController.formatTwoDigits(rightValue));
                    // Only hour and minute change; the date stays what resetForm captured.
                    // beginTime is changed in place, so buildModel picks up the new time at save,
                    // and no updateSaveButton call is needed because begin time never blocks
                    // saving.
                    beginTime.set(Calendar.HOUR_OF_DAY, leftValue);
                    beginTime.set(Calendar.MINUTE, rightValue);
                }
            };
            dialog.setCancelable(true);
            dialog.showTitle("开始时间");
            dialog.show();
        }


        //点击事件-喂养类型
        else if (id == R.id.rl_fragmentqinwei_showdong_left) {
            // type is the initial selection, so the picker opens at -1 before the first choice.
            DualWheelDialog dialog = new DualWheelDialog(getActivity(), type, 0, DualWheelDialog.MODE_FEED_TYPE) {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onValuesChanged(int leftValue, int rightValue) {

                }

                @Override
                public void onConfirmed(int leftValue, int rightValue) {
                    //点击确认
                    leftText.setText(leftValue == 0 ? "奶粉" : "母乳");
                    // Example: leftValue 0 shows the first label and becomes pingwei type 1 in
                    // buildModel; leftValue 1 shows the second label and becomes 2.
                    type = leftValue;
                    //更新保存按钮
                    updateSaveButton();
                }
            };
            dialog.setCancelable(true);
            dialog.showTitle("喂养类型");
            dialog.show();
        }

        //点击事件-喂养量
        else if (id == R.id.rl_fragmentqinwei_showdong_right) {
            //进行单选框显示
            DualWheelDialog dialog = new DualWheelDialog(getActivity(), dose / 10 - 1, 0, DualWheelDialog.MODE_VOLUME) {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onValuesChanged(int leftValue, int rightValue) {

                }

                @Override
                public void onConfirmed(int leftValue, int rightValue) {
                    //选中某一项
                    rightText.setText(((leftValue + 1) * 10) + "mL");
                    // Picker index and volume map as dose = (index + 1) * 10 and index = dose / 10
                    // - 1. Index 2 gives 30 mL, and reopening with 30 starts at 30 / 10 - 1 = 2.
                    // With dose still -1, integer division gives -1 / 10 - 1 = -1, the same
                    // unchosen marker used for type.
                    dose = (leftValue + 1) * 10;
                    //更新保存按钮
                    updateSaveButton();
                }
            };
            dialog.setCancelable(true);
            dialog.showTitle("喂养量");
            dialog.show();
        }

        //点击事件-保存按钮
        else if (id == R.id.btn_fragmentqinwei_showdong_save) {
            // Built once and kept final, so the same object is both saved and carried by the event
            // in the success callback.
            final LactationModel lactation = buildModel();
            controller.saveWithOverwriteCheck(getActivity(), lactation, selectedTimestamp, new SaveCallback() {
                @Override
                public void onSuccess() {
                    // The event is posted and the form cleared only on success; on failure the
                    // entries stay so the user can try again.
                    EventBus.getDefault().post(new LactationEvent(1, lactation));
                    resetForm();
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    //方法－判断表单数据是否填写完整
    private boolean isFormValid() {
        // Begin time always has a value, so only type and dose gate saving, and -1 in either means
        // not chosen.
        return dose >= 0 && type >= 0;
    }

    //方法－更新保存按钮
    private void updateSaveButton() {
        if (isFormValid()) {
            saveButton.setEnabled(true);
            // Each state also swaps the skin drawable, so the button looks tappable only when the
            // form is valid.
            SkinManager.getInstance().setDrawable((View) saveButton, R.drawable.btn_red_selector);
        } else {
            saveButton.setEnabled(false);
            SkinManager.getInstance().setDrawable((View) saveButton, R.drawable.btn_noclick_press);
        }
    }

    //方法－构造泌乳数据对象
    private LactationModel buildModel() {
        LactationModel model = new LactationModel();
        // The feeding kind is fixed for this form; begin time goes in as epoch millis and dose in
        // mL.
        model.setWeiyangType(2);
        model.setBeginTime(beginTime.getTimeInMillis());
        model.setPingweiDose(dose);
        // Picker index 0 is stored as type 1 and any other index as 2.
        model.setPingweiType((type == 0 ? 1 : 2));
        return model;
    }

}
