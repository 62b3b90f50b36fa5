/*
 * Shows a calendar panel row whose switch is tied to a pregnancy record for the selected day. The
 * constructor takes both managers from the CalendarController singleton, then initView inflates
 * the layout and hooks up the switch. fillData decides visibility from the day's model, the mode
 * and the days since the last period start, and showPregnancy sets the switch from whether this
 * day matches the pregnancy start. Switching on while not pregnant opens the mode screen.
 * Switching off asks for confirmation before removing the record, after which notifyModeChanged
 * re-applies the mode and broadcasts the change.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.JumpDispatcher;
import com.velnenex.calendar.view.calendar.McSwitch;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

public class PregnancyView extends BasePanelView {

    public RelativeLayout pregnancyLayout;

    private McSwitch pregnancySwitch;

    /**
     * Shared with the rest of the calendar through CalendarController; both managers must be set
     * before initView, because the switch handlers use them.
     */
    private final PregnancyManager pregnancyManager;

    private final ModeManager modeManager;

    public PregnancyView(Context context) {
        super(context);
        this.pregnancyManager = CalendarController.getInstance().getPregnancyManager();
        this.modeManager = CalendarController.getInstance().getModeManager();
        initView();
    }

    @Override
    public void setCalendarModel(CalendarModel model) {
        super.setCalendarModel(model);
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.linearPregnancy),R.drawable.trans);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.pregant_title), R.color.black_a);
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.dividerPregnancy),R.drawable.trans);
        pregnancySwitch.setTrackDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_yima_switch));
        pregnancySwitch.setThumbDrawable(SkinManager.getInstance().getDrawable(R.drawable.rili_btn_right_selector));
    }

    public void initView() {
        // Failures while inflating or binding are printed and swallowed, so the constructor still
        // returns.
        try {
            super.infactor(R.layout.layout_calendar_panel_item_pregnancy);
            pregnancyLayout = (RelativeLayout) findViewById(R.id.linearPregnancy);
            pregnancySwitch = (McSwitch) findViewById(R.id.radiogroup_pregnancy);
            pregnancySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        try {
                            onPregnancyChecked();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        onPregnancyUnchecked();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPregnancy() {
        pregnancyLayout.setVisibility(VISIBLE);
        // The switch is on only when mCalendar is the pregnancy start day; on any other visible
        // day it shows as off.
        if (pregnancyManager.isSameDayAsStart(mCalendar)) {
            checkSwitchOn();
        } else {
            checkSwitchOff();
        }
    }

    public void hidePregnancy() {
        pregnancyLayout.setVisibility(GONE);
    }
    /**
     * 开关选中
     */
    private void checkSwitchOn(){
        pregnancySwitch.setCheckedState(true, false, false);
    }

    /**
     * 开关未选中
     */
    private void checkSwitchOff(){
        pregnancySwitch.setCheckedState(false, false, false);
    }

    private void onPregnancyChecked() {
        // If the mode manager already reports a pregnancy, checking the switch takes the
        // unchecking path, which either opens the mode screen or asks to cancel this day's record.
        // Otherwise the mode screen opens and showPregnancy at once resets the switch from stored
        // data.
        if (!modeManager.isPregnant()) {
            JumpDispatcher.getInstance().jumpToMode(mActivity);
            showPregnancy();
        } else {
            onPregnancyUnchecked();
        }
    }

    private void onPregnancyUnchecked() {
        // With no pregnancy record on this day there is nothing to cancel, so the user goes to the
        // mode screen instead of the dialog.
        if (pregnancyManager.getPregnancyAt(mCalendar) == null) {
            JumpDispatcher.getInstance().jumpToMode(mActivity);
        } else {
            PinkAlertDialog dialog = new PinkAlertDialog(mActivity, "提示",
                    "是否取消本次怀孕记录？取消后系统会关闭怀孕模式，并重启经期预测等功能哦~");
            dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onConfirm() {
                    // The result of hasPregnancyOn decides success. If no open pregnancy is left,
                    // the mode is set to 0 first, and notifyModeChanged then applies the mode
                    // again and broadcasts it.
                    boolean success = pregnancyManager.hasPregnancyOn(mCalendar);
                    if (success) {
                        if (!pregnancyManager.hasOpenPregnancy()) {
                            Logger2.info("SyApplication", "onNoPregnancy resetApplicationMode");
                            modeManager.changeMode(0);
                        }
                        ToastUtils.show(mActivity, "取消成功");
                        notifyModeChanged();
                    } else {
                        ToastUtils.show(mActivity, "操作失败");
                    }

                }

                @Override
                public void onCancel() {
                    // Dismissing the dialog turns the switch back on, since the record was not
                    // removed.
                    pregnancySwitch.setCheckedState(true, false, false);
                }
            });
            dialog.show();
        }
    }

    private void notifyModeChanged() {
        // An open pregnancy forces mode 1; otherwise whatever getMode returns is passed back to
        // changeMode. The state refresh and the dispatch of event -1239 happen in both branches.
        if (pregnancyManager.hasOpenPregnancy()) {
            Logger2.info("SyApplication", "notifyPregnancyCalendar1 resetApplicationMode");
            modeManager.changeMode(1);
        } else {
            Logger2.info("SyApplication", "notifyPregnancyCalendar2 resetApplicationMode");
            int currentMode = modeManager.getMode();
            modeManager.changeMode(currentMode);
        }
        CalendarController.getInstance().notifyStateUpdated(true);
        Logger2.debug("panelHelper", "-->notifyPregnancyCalendar MODE_CHANGE");
        EventDispatcher.getInstance().dispatch(-1239, "");
    }

    @Override
    public void fillData() {
        // A day marked as pregnancy follows refreshPregnancyState. Any other day is hidden first
        // and shown again only in mode 2, or when the day count exceeds the stored threshold,
        // which is 20 if none is stored. Example: if daysBetween returns 25 and no threshold is
        // stored, 25 > 20 and the row shows; at exactly 20 it stays hidden.
        super.fillData();
        try {
            if (mCalendarModel.isPregnancy()) {
                refreshPregnancyState();
            } else {
                hidePregnancy();
                int currentMode = modeManager.getMode();
                if (currentMode == 2) {
                    showPregnancy();
                }else {
                    int diff = CalendarHelper.daysBetween(periodManager.getLastPeriodStart(), mCalendar);
                    int afterDay = PreferenceUtils.getInt(KEY_AFTER_DAYS_DAYS, mActivity, 20);
                    if (diff > afterDay) {
                        showPregnancy();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void refreshPregnancyState() {
        try {
            if (pregnancyManager.isSameDayAsStart(mCalendar)) {
                showPregnancy();
            } else {
                hidePregnancy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String KEY_AFTER_DAYS_STATUS = "after_days_pregnancy_status";
    /**
     * Preference key for the day threshold that fillData compares against the days since the last
     * period start.
     */
    public static final String KEY_AFTER_DAYS_DAYS = "after_days_pregnancy_days";
}
