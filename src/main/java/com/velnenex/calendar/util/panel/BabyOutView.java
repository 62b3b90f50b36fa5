/*
 * Calendar panel row with a switch that marks the baby as born on the selected day. fillData shows
 * the row only on mid-pregnancy days that have no recorded birth, or on the end day of a pregnancy
 * with one; the switch is on only on that end day. Turning the switch on asks for confirmation and
 * ends the pregnancy on that day. Turning it off computes a new end date for the pregnancy. Both
 * paths finish in notifyPregnancyChanged, which sets the app mode and broadcasts the change.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.view.calendar.McSwitch;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.util.Calendar;

/**
 * 宝宝出生面板
 */
public class BabyOutView extends BasePanelView implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    //按钮
    private RelativeLayout babyLayout;
    private McSwitch bornSwitch;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * The manager fields are read from CalendarController once, when the view is built.
     */
    private final PregnancyManager calendarManager = CalendarController.getInstance().getPregnancyManager();
    private final ModeManager modeManager = CalendarController.getInstance().getModeManager();
    private MenstrualManager dateManager = CalendarController.getInstance().getCycleManager();
    private AnalysisController pregnancyController = AnalysisController.getInstance();

    public BabyOutView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setCalendarModel(CalendarModel calendarModel) {
        super.setCalendarModel(calendarModel);
    }

    /**
     * 加载View
     */
    public void initViews() {

        // Exceptions are printed and swallowed, so a failed inflate leaves babyLayout and
        // bornSwitch unset.
        try {
            super.infactor(R.layout.layout_calendar_panel_item_babyout);
            babyLayout = (RelativeLayout) findViewById(R.id.linearBaby);
            //宝宝出生的按键
            bornSwitch = (McSwitch) findViewById(R.id.radiogroup_baby_born);
            // The view handles its own check changes; see onCheckedChanged.
            bornSwitch.setOnCheckedChangeListener(this);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 要根据主题换肤的在此方法中添加
     *
     */
    @Override
    public void fillResource() {
        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.linearBaby), R.drawable.trans);
        TextView babyText = (TextView) rootView.findViewById(R.id.baby_born);
        SkinManager.getInstance().setTextColor(babyText, R.color.black_a);
        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.dividerBabyout), R.drawable.trans);
        bornSwitch.setBackgroundImage(SkinManager.getInstance().getDrawable(R.drawable.bg_yima_switch));
        bornSwitch.setButtonImage(SkinManager.getInstance().getDrawable(R.drawable.rili_btn_right_selector));
    }

    /**
     * 填充数据
     */
    @Override
    public void fillData() {
        try {
            super.fillData();
            // Non-pregnancy days always hide the row. Exceptions from the managers are printed and
            // swallowed.
            if (mCalendarModel.isPregnancy()) {
                refreshBabyOutState();
            } else {
                hideBabyOut();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null from getPregnancyAt makes the isBabyOut call throw; the catch prints the exception
     * and leaves the row's visibility as it was.
     */
    private void refreshBabyOutState() {
        try {
            // The day must be mid-pregnancy. If that pregnancy already has the baby out, the row
            // shows only on its end day; otherwise the row shows so the birth can be recorded.
            if (calendarManager.isMidPregnancy(mCalendar)) {
                if (calendarManager.getPregnancyAt(mCalendar).isBabyOut()) {
                    if (mCalendarModel.isPregnancyEnd()) {
                        showBabyOut();
                    } else {
                        hideBabyOut();
                    }
                } else {
                    showBabyOut();
                }
            } else {
                hideBabyOut();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showBabyOut() {
        babyLayout.setVisibility(View.VISIBLE);
        // The switch reads as on only for the day the pregnancy ends, so it mirrors the stored end
        // date.
        if (mCalendarModel.isPregnancyEnd()) {
            setSwitchOn();
        } else {
            setSwitchOff();
        }
    }

    public void hideBabyOut() {
        babyLayout.setVisibility(View.GONE);
    }

    private void setSwitchOn() {
        bornSwitch.setCheckedState(true, false, false);
    }

    private void setSwitchOff() {
        bornSwitch.setCheckedState(false, false, false);
    }

    @Override
    public void onClick(View v) {
    }
    //确认宝宝出生弹窗
    private void confirmBabyOut() {
            // Looks up the pregnancy that covers the selected day. A null result shows a toast and
            // opens no dialog.
            PregnancyModel pregnancy = calendarManager.getPregnancyAt(mCalendar);
            if (pregnancy == null) {
                ToastUtils.show(mActivity, "获取不到对应孕期");
            } else {

                PinkAlertDialog pinkAlertDialog = new PinkAlertDialog(mActivity,
                        "", "孕期结束后，系统会重新开启经期预测，但孕后的经期可能毫无规律，请耐心调理哦~"
                );
                pinkAlertDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Ends the pregnancy, identified by its start date, on the selected day.
                        // The switch is set on and the mode updated only when this returns true.
                        if(calendarManager.endPregnancy(pregnancy.getCalendarStart(),mCalendar)) {
                            ToastUtils.show(mActivity, "");
                            bornSwitch.setCheckedState(true, false, false);
                            // With no pregnancy left open, the app enters mode 3 and the selected
                            // day becomes the baby birthday. AnalysisMainOrderUtil reads that
                            // birthday in mode 3 to pick its helper order.
                            if (!calendarManager.hasOpenPregnancy()) {
                                Logger2.info("SyApplication", "onYesBabyOut resetApplicationMode");
                                modeManager.changeMode(3);
                                CalendarController.getInstance().getBabyAgeHelper().setBabyBirthday(mCalendar);
                            }
                            // Runs after any switch to mode 3. With no open pregnancy it
                            // re-applies the current mode rather than forcing mode 1.
                            notifyPregnancyChanged();
                        }else{
                            ToastUtils.show(mActivity, "");
                        }

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling turns the switch back off, so it matches the unchanged data.
                        bornSwitch.setCheckedState(false, false, false);
                    }
                });

                pinkAlertDialog.show();
            }
    }
    //编辑宝宝出生日期
    private void updatePregnancyEnd() {
        // Computes a new end date for the selected day's pregnancy after the birth is unmarked. It
        // acts only when that pregnancy exists and has the baby out.
        try {
            PregnancyModel pregnancyModel = null;
            pregnancyModel = calendarManager.getPregnancyAt(mCalendar);
            if (pregnancyModel == null) {
                ToastUtils.show(mActivity, "获取不到对应孕期");
            } else if(!pregnancyModel.isBabyOut()){
                Logger2.info("panelHelper", "您的宝宝未出生哦～");
            }else {

                Calendar calendarYuchan = pregnancyModel.getCalendarYuchan();
                // preMonthCal bounds the new end date. When it is non-null, the end is set to the
                // day before it, except in the capped branch when maxCal wins.
                Calendar preMonthCal = dateManager.getEarlierStartDate(mCalendar);
                // A positive dayDifference from calendarYuchan to the selected day takes the
                // branch capped at 294 days after the start. Otherwise the end becomes
                // calendarYuchan, or the day before preMonthCal.
                if (CalendarHelper.dayDifference(calendarYuchan, mCalendar) > 0) {//在预产期后面
                    Logger2.info("panelHelper", "在预产期后面");
                    // Cloned so that the stored start date is not moved by the add. A start on day
                    // 0 gives maxCal on day 294.
                    Calendar maxCal = (Calendar) pregnancyModel.getCalendarStart().clone();
                    maxCal.add(Calendar.DAY_OF_YEAR, 294);
                    if (preMonthCal == null) {//当天后无孕期或者姨妈数据，更新到MAX
                        Logger2.info("panelHelper", "当天后无孕期或者姨妈数据，更新到MAX:"+maxCal.getTime().toLocaleString());
                        if (calendarManager.updatePregnancy(pregnancyModel.getCalendarStart(), maxCal,false,true)) {
                            Logger2.info("panelHelper", "更新结束为：" + maxCal.getTime().toLocaleString());
                            // After each successful update the switch is turned off and the change
                            // is broadcast. A failed update only shows a toast.
                            bornSwitch.setCheckedState(false, false, false);
                            notifyPregnancyChanged();
                            ToastUtils.show(mActivity, "");
                        } else {
                            ToastUtils.show(mActivity, "");
                        }
                    } else {
                        // If this test passes, for example with preMonthCal on day 280 against
                        // maxCal on day 294, the end becomes day 279. If it fails, maxCal on day
                        // 294 is used.
                        if (CalendarHelper.dayDifference(preMonthCal, maxCal) > 0) {
                            Logger2.info("panelHelper", "");
                            // Shifts the Calendar returned by getEarlierStartDate in place before
                            // it is stored as the end date.
                            preMonthCal.add(Calendar.DATE, -1);
                            if (calendarManager.updatePregnancy(pregnancyModel.getCalendarStart(), preMonthCal,false,true)) {
                                Logger2.info("panelHelper", "更新结束为：" + preMonthCal.getTime().toLocaleString());
                                bornSwitch.setCheckedState(false, false, false);
                                notifyPregnancyChanged();
                                ToastUtils.show(mActivity, "");
                            } else {
                                ToastUtils.show(mActivity, "");
                            }
                        } else {
                            Logger2.info("panelHelper",
                                    "");
                            if (calendarManager.updatePregnancy(pregnancyModel.getCalendarStart(), maxCal,false,true)) {
                                Logger2.info("panelHelper", "更新结束为：" + maxCal.getTime().toLocaleString());
                                bornSwitch.setCheckedState(false, false, false);
                                notifyPregnancyChanged();
                                ToastUtils.show(mActivity, "");
                            } else {
                                ToastUtils.show(mActivity, "");
                            }
                        }

                    }
                } else {
                    Logger2.info("panelHelper", "在预产期前面");
                    // On or before calendarYuchan with no preMonthCal, the end is set to
                    // calendarYuchan itself.
                    if (preMonthCal == null) {//当天后无孕期或者姨妈数据，更新到预产期
                        Logger2.info("panelHelper", "当天后无孕期或者姨妈数据，更新到预产期");
                        if (calendarManager.updatePregnancy(pregnancyModel.getCalendarStart(), calendarYuchan,false,true)) {
                            Logger2.info("panelHelper", "更新结束为：" + calendarYuchan.getTime().toLocaleString());
                            bornSwitch.setCheckedState(false, false, false);
                            notifyPregnancyChanged();
                            ToastUtils.show(mActivity, "");
                        } else {
                            ToastUtils.show(mActivity, "");
                        }
                    } else {
                        Logger2.info("panelHelper", "当天后有孕期或者姨妈数据，更新到前一天");
                        preMonthCal.add(Calendar.DATE, -1);
                        if (calendarManager.updatePregnancy(pregnancyModel.getCalendarStart(), preMonthCal,false,true)) {
                            Logger2.info("panelHelper", "更新结束为：" + preMonthCal.getTime().toLocaleString());
                            bornSwitch.setCheckedState(false, false, false);
                            notifyPregnancyChanged();
                            ToastUtils.show(mActivity, "");
                        } else {
                            ToastUtils.show(mActivity, "");
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            // Any exception is printed and reported with a toast; the switch is not changed here.
            e.printStackTrace();
            ToastUtils.show(mActivity, "");
        }
    }

    /**
     * An open pregnancy forces mode 1. Otherwise changeMode is called with the current mode, so
     * the mode manager applies it again.
     */
    private void notifyPregnancyChanged() {
        if (calendarManager.hasOpenPregnancy()) {
            Logger2.info("SyApplication", "notifyPregnancyCalendar1 resetApplicationMode");
            modeManager.changeMode(1);
             } else {
            Logger2.info("SyApplication", "notifyPregnancyCalendar2 resetApplicationMode");
            int mode = modeManager.getMode();
            modeManager.changeMode(mode);
            }
        // Runs in both branches: notifies CalendarController with true, then dispatches event
        // -1239 through EventDispatcher.
        CalendarController.getInstance().notifyStateUpdated(true);
        Logger2.debug("panelHelper", "-->notifyPregnancyCalendar MODE_CHANGE");
        EventDispatcher.getInstance().dispatch(-1239, "");
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean istrue) {
        // Checked starts the confirm-and-end flow in confirmBabyOut. Unchecked starts the end-date
        // recalculation in updatePregnancyEnd.
        if (istrue) {
            confirmBabyOut();
        } else {
            updatePregnancyEnd();
        }
    }
}
