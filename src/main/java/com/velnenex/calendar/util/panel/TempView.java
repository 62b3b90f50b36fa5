/*
 * Shows and edits the day's body temperature in a calendar panel row. fillData calls
 * updateTemperature, which sets the title from the mode manager's basal-temperature flag. It sets
 * the value text from the day's record and adds an analysis suggestion when one exists. Tapping
 * the row, with taps throttled, opens TemperatureDialog. Confirming a changed value stores it,
 * redraws with the animation flag on, and saves the record before showing popup 2, while deleting
 * clears the value and saves.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.dialog.TemperatureDialog;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.calendar.util.ThrottledClickListener;

public class TempView extends BasePanelView {

    private TextView resultView;

    private ImageView nextIcon;

    private TextView titleView;

    public TempView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_temperature);
        resultView = (TextView) findViewById(R.id.record_tv_temperature_result);
        nextIcon = (ImageView) findViewById(R.id.record_tv_temperature_next);
        titleView = (TextView) findViewById(R.id.tvTemperature);
        findViewById(R.id.linearTemperature)
                .setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showTemperatureDialog();
                    }

                });
    }

    public void onEventMainThread(SynchroController.SyncEvent syncEvent) {
    }


    @Override
    public void fillResource() {
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.linearTemperature),R.drawable.trans);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tvTemperature), R.color.black_a);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.record_tv_temperature_result), R.color.red_b);
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.dividerTmperature),R.drawable.trans);
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.record_tv_temperature_next),R.drawable.icon_detail_selector);
    }

    @Override
    public void fillData() {
        super.fillData();
        updateTemperature(false);
    }

    /**
     * is_animator is passed through to the temperature analysis manager: fillData sends false and
     * dialog edits send true. Errors, such as a record not yet set, are printed and swallowed.
     */
    public void updateTemperature(boolean is_animator) {
        try {
            if (isTemperatureEnabled()) {
                findViewById(R.id.linearTemperature).setVisibility(View.VISIBLE);
                showBasalLabel();
                showTemperature(is_animator);
            } else {
                findViewById(R.id.linearTemperature).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTemperature(boolean is_animator) {
        // Null, zero and negative readings count as no value and show the next icon with empty
        // text. A non-numeric string makes Double.valueOf throw, which updateTemperature catches.
        // Example: "36.5" first shows 36.5℃ with the default label, and that label is replaced by
        // any non-empty suggestion the analysis manager returns.
        if (mCalendarModel.record.getmTemperature() != null && Double.valueOf(mCalendarModel.record.getmTemperature()) > 0) {
            resultView.setText(mCalendarModel.record.getmTemperature() + "℃（正常）");
            double temperature = Double.valueOf(mCalendarModel.record.getmTemperature());
            String suggest = AnalysisController.getInstance().getTemperatureAnalysisManager().getTemperatureSuggest(mActivity, temperature, is_animator);
            if (!TextUtils.isEmpty(suggest)) {
                resultView.setText(mCalendarModel.record.getmTemperature() + "℃" + suggest);
            }

            nextIcon.setVisibility(View.GONE);
        } else {
            resultView.setText("");
            nextIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据是否为基础体温模式显示标题
     */
    private void showBasalLabel() {
        boolean isBasalMode = CalendarController.getInstance().getModeManager().isBasalTemperatureMode();
        if (isBasalMode) {
            titleView.setText("基础体温");
        } else {
            titleView.setText("体温");
        }
    }

    /**
     * 检查是否可以记录体温
     */
    private boolean isTemperatureEnabled() {
        return true;
    }


    private void showTemperatureDialog() {
        try {
            TemperatureDialog dialog = new TemperatureDialog(mActivity, mCalendarModel.record.getTemperature());
            dialog.setButtonTexts("确认", "清除");
            dialog.setListener(new TemperatureDialog.TemperatureDialogListener() {


                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(String strInt, String strFloat) {
                    // The integer and fraction parts are joined with a dot, so 36 and 5 give
                    // "36.5". If the stored string is equal, nothing is redrawn or saved. The
                    // check compares text, so a stored "36.50" against "36.5" counts as a change.
                    String temperatureBefore = strInt + "." + strFloat;
                    Logger2.info("panelHelper", "选择体温为：" + temperatureBefore);
                    if (!TextUtils.isEmpty(mCalendarModel.record.getmTemperature()) && mCalendarModel.record.getmTemperature().equals(temperatureBefore)) {
                        Logger2.info("panelHelper", "选择体温无变化,无需触发任何逻辑：" + temperatureBefore);
                    } else {
                        // The view is updated before the save so the new value shows at once;
                        // popup 2 is shown from updateRecord's onFinished callback rather than
                        // straight away.
                        mCalendarModel.record.setTemperature(strInt, strFloat);
                        updateTemperature(true);

                        updateRecord(true, new UiCallback() {
                            @Override
                            public void onFinished() {
                                showPopup(2, mCalendarModel.record);
                            }
                        });

                    }
                }

                @Override
                public void onDelete() {
                    // With no stored value, delete does nothing, so no empty save is started.
                    if (!TextUtils.isEmpty(mCalendarModel.record.getmTemperature())) {
                        mCalendarModel.record.setmTemperature(null);
                        updateTemperature(true);
                        updateRecord();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
