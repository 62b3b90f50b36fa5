/*
 * Builds a calendar panel row whose switch turns the mode manager's mode 2 on or off. The
 * constructor takes the shared ModeManager from CalendarController and then inflates the row.
 * fillData decides whether the row is visible from the current mode and the day's model, and
 * showPanel sets the switch to match mode 2. Toggling the switch changes the mode, then broadcasts
 * the change through CalendarController, EventBus and a stored flag.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.event.PrepareModeEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.view.calendar.McSwitch;

import de.greenrobot.event.EventBus;

/**
 * 备孕模式View（可开关）
 */
public class PregnancyPrepareView extends BasePanelView {

    public RelativeLayout prepareLayout;

    private TextView prepareTitle;

    private McSwitch prepareSwitch;
    private View dividerView;

    /**
     * Taken once from the CalendarController singleton, so this panel reads and writes the same
     * mode state as the rest of the calendar.
     */
    private final ModeManager modeManager;

    public PregnancyPrepareView(Context context) {
        super(context);
        this.modeManager = CalendarController.getInstance().getModeManager();
        initView();
    }

    @Override
    public void setCalendarModel(CalendarModel model) {
        super.setCalendarModel(model);
    }

    /**
     * Inflating comes first so bindViews can find the views, and bindViews must run before
     * setupListeners because the listener is attached to prepareSwitch.
     */
    private void initView() {
        super.infactor(R.layout.layout_calendar_panel_item_pregnancy_prepare);
        bindViews();
        setupListeners();
    }

    /**
     * 绑定页面控件
     */
    private void bindViews() {
        prepareLayout = (RelativeLayout) findViewById(R.id.linearPrepare);
        prepareTitle = (TextView) findViewById(R.id.prepare_title);
        prepareSwitch = (McSwitch) findViewById(R.id.radiogroup_prepare);
        dividerView = findViewById(R.id.dividerprepare);

    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setDrawable(prepareLayout,R.drawable.trans);
        SkinManager.getInstance().setTextColor(prepareTitle, R.color.black_a);
        SkinManager.getInstance().setDrawable(dividerView,R.drawable.trans);
        prepareSwitch.setTrackDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_yima_switch));
        prepareSwitch.setThumbDrawable(SkinManager.getInstance().getDrawable(R.drawable.rili_btn_right_selector));
    }
    /**
     * 渲染页面
     */
    @Override
    public void fillData() {
        // An explicit mode 2 or 1 decides visibility before the day's data is looked at. Example:
        // in mode 0, with status 2 on a day not after the latest period, the row shows only when
        // periodManager returns state 1. Every other case shows the row.
        int currentMode = modeManager.getMode();
        if (currentMode == 2) {
            // 备孕模式：直接显示
            showPanel();
        } else if (currentMode == 1) {
            // 孕期模式：隐藏
            hidePanel();
        } else if (mCalendarModel.status == 2 && !isAfterLatestMenstrual) {
            int isPregnant = periodManager.getPeriodState(mCalendarModel);
            if (isPregnant == 1) {
                showPanel();
            } else {
                hidePanel();
            }
        } else {
            showPanel();
        }
    }

    public void showPanel() {
        prepareLayout.setVisibility(VISIBLE);
        // The switch follows the stored mode, not its last position, so a redraw after a mode
        // change made elsewhere flips it to match.
        if (modeManager.getMode() == 2) {
            checkSwitchOn();
        } else {
            checkSwitchOff();
        }
    }

    public void hidePanel() {
        prepareLayout.setVisibility(GONE);
    }

    /**
     * 开关选中
     */
    private void checkSwitchOn() {
        prepareSwitch.setCheckedState(true, false, false);
    }

    /**
     * 开关未选中
     */
    private void checkSwitchOff() {
        prepareSwitch.setCheckedState(false, false, false);
    }

    private void setupListeners() {
        prepareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    onPrepareOn();
                } else {
                    onPrepareOff();
                }
            }
        });
    }

    /**
     * 开启备孕模式
     */
    private void onPrepareOn() {
        modeManager.changeMode(2);
        applyPrepareMode();
    }

    /**
     * 关闭备孕模式
     */
    private void onPrepareOff() {
        // Switching off restores whatever getOldMode reports rather than a fixed default mode.
        int lastMode = modeManager.getOldMode();
        modeManager.changeMode(lastMode);
        applyPrepareMode();
    }

    /**
     * Both toggle directions share this step, which refreshes the calendar through the controller,
     * posts a PrepareModeEvent and stores false under the suggestion key. The same value 2 is sent
     * whichever way the switch moved.
     */
    private void applyPrepareMode() {
        CalendarController.getInstance().notifyDayChanged(2);
        CalendarController.getInstance().notifyStateUpdated(true);
        EventBus.getDefault().post(new PrepareModeEvent(2));
        LegacySpStore.putBoolean("update_pregnancy_baby_suggest_change_mode", false);
    }

    private int getPrepareFromWhere() {
        return PreferenceUtils.getInt("pregnancy_prepare_from_where", mContext, 0);
    }

}
