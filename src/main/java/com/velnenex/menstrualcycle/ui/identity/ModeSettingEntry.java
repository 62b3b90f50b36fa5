/*
 * Fills a settings row with a title and subtitle chosen by the current identity mode, applies skin
 * to it, and on tap opens the mode settings page unless the mode is PREGNANCY_BABY. start binds
 * the views and registers for EventBus events, which rebuild the row, and stop must be called to
 * unregister. The static helpers read the identity value through the ProtocolInterpreter stub and
 * map it to labels, descriptions, titles and subtitles.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.event.CommonRefreshEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.model.IntValue;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;

import de.greenrobot.event.EventBus;

/**
 * 经期设置入口：显示当前身份对应的设置标题与内容，点击进入模式设置页。
 */
public class ModeSettingEntry {
    private int mode;
    private View rootView;
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private View rightArrowView;
    private View settingLayout;

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ALT = 1;

    public ModeSettingEntry(Context context, View rootView) {
        this.mode = 0;
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * Views are bound before registering, so an event that arrives at once can rebuild the row
     * without null views.
     */
    public void start() {
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with start, because EventBus keeps this object registered until it is unregistered.
     */
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Runs again on every refresh event. Each run finds the views again, replaces the click
     * listener and re-reads the title and subtitle, so the row follows mode changes.
     */
    public void initViews() {
        settingLayout = rootView.findViewById(R.id.ll_mode_setting_layout);
        rightArrowView = rootView.findViewById(R.id.tv_mode_setting_rightarrow);
        titleView = (TextView) rootView.findViewById(R.id.tv_mode_setting_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_mode_setting_content);

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSettingAction();
                openModeSetting(context);
            }
        });

        String title = getSettingTitle();
        String content = getSettingSubtitle();

        titleView.setText(title);
        contentView.setText(content);
        applySkin();
    }

    /**
     * 非怀孕身份时打开模式设置页面
     */
    public static void openModeSetting(Context context) {
        // Compares the current identity with the PREGNANCY_BABY value; in that mode a tap does
        // nothing.
        boolean isPregnancyBaby = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue() == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY();
        if (!isPregnancyBaby) {
            ModeSettingActivity.enterActivity(context);
        }
    }

    private void performSettingAction() {
        switch (mode) {
            default:
                return;
        }
    }

    private void applySkin() {
        try {
            // The calls run in order. An exception, for example when the arrow view is not an
            // ImageView, is swallowed and skips the remaining skin calls.
            SkinManager.getInstance().setDrawable(settingLayout, R.drawable.trans);
            SkinManager.getInstance().setImageDrawable((ImageView) rightArrowView, R.drawable.trans);
            SkinManager.getInstance().setTextColor(titleView, R.color.black_a);
            SkinManager.getInstance().setTextColor(contentView, R.color.black_b);
        } catch (Exception e) {
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only an
     * IntValue whose value is 136 rebuilds the row.
     */
    public void onEventMainThread(IntValue intValue) {
        if (intValue.value == 136) {
            initViews();
        }
    }

    /**
     * Any common refresh event rebuilds the row.
     */
    public void onEventMainThread(CommonRefreshEvent event) {
        initViews();
    }

    /**
     * Returns a short name for each of the four identities, and an empty string for any other
     * value.
     */
    public static String getModeLabel(int mode) {
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
            return "经期";
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            return "备孕";
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            return "怀孕";
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            return "辣妈";
        } else {
            return "";
        }
    }

    public static String getCurrentModeDescription() {
        return getModeDescription(ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue());
    }

    /**
     * Returns a longer name for each of the four identities, and an empty string for unknown
     * values.
     */
    public static String getModeDescription(int mode) {
        if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
            return "只记经期";
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            return "我在备孕";
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            return "我怀孕了";
        } else if (mode == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            return "我是辣妈";
        } else {
            return "";
        }
    }

    /**
     * MOTHIER and PREGNANCY_BABY get their own titles. Every other value, including NORMAL,
     * PREGNANCY_PREPARE and unrecognised ones, falls back to the period title.
     */
    public static String getSettingTitle() {
        int modelValue = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();

        if (modelValue == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            return "辣妈设置";
        } else if (modelValue == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            return "预产期设置";
        } else {
            return "经期设置";
        }
    }

    public static String getSettingSubtitle() {
        int modelValue = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
        // Both the cycle length and the due-date text are read, whatever the mode.
        int cycleDuration = CalendarController.getInstance().getCycleManager().getCycleLength();
        String periodDuration = CalendarController.getInstance().getPregnancyManager().getDueDateText();

        // A cycle length of 28 yields "周期28天".
        String cycleText = String.format("周期%s天", cycleDuration);

        if (modelValue == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            // In PREGNANCY_BABY mode the due-date text is returned as it is; a null text would
            // format as "null".
            return String.format("%s", periodDuration);
        } else {
            return cycleText;
        }
    }

}
