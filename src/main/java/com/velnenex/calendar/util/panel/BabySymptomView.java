/*
 * Shows the baby-symptom row of the calendar panel, and only while the baby is under three whole
 * years old on the panel's date. Construction inflates the layout and wires a click that opens the
 * symptom editor with the current babyModel. The editor callback writes or clears the record's
 * baby symptom, redraws the row, then saves the record in the background. fillData pulls babyModel
 * from the shared calendar model's record and refreshView decides visibility and text, so
 * setCalendarModel must have run before either.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.babasymp.BabySymptomAnalysisActivity;
import com.velnenex.calendar.activity.symptom.SymptomBabyActivity;
import com.velnenex.calendar.activity.symptom.SymptomBaseActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.SymptomBabyModel;
import com.velnenex.calendar.model.SymptomCommonModel;
import com.velnenex.calendar.util.DateUtil;

import org.joda.time.PeriodType;

/**
 * 宝宝症状
 */
public class BabySymptomView extends BasePanelView {

    /**
     * Reloaded from mCalendarModel.record on every fillData and handed to the editor on click; it
     * stays null until the first fillData.
     */
    SymptomBabyModel babyModel;
    private TextView contentView;
    private TextView titleView;
    private ImageView moreIconView;
    private View layoutView;

    public BabySymptomView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_symptom_baby);
        layoutView = findViewById(R.id.rl_symptom_baby_layout);
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor gets the model as last loaded, and its callback below is the only
                // path by which edits reach the record.
                openSymptomEditor(mActivity, babyModel, new SymptomBaseActivity.SymptomCallback() {
                    @Override
                    public void onConfirm(SymptomCommonModel babyModel) {
                        // The cast assumes the editor hands back a SymptomBabyModel; fillData runs
                        // before updateRecord so the row shows the change while the save is still
                        // queued.
                        mCalendarModel.record.setSymptomBabyModel((SymptomBabyModel) babyModel);
                        fillData();
                        updateRecord();
                    }

                    @Override
                    public void onClear() {
                        // Clearing follows the same redraw-then-save order as confirming.
                        mCalendarModel.record.cleanSymptomBabyModel();
                        fillData();
                        updateRecord();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the editor opens the analysis screen instead of returning
                        // silently.
                        ActivityNavigator.startActivity(mActivity, BabySymptomAnalysisActivity.class);
                    }
                });
            }
        });

        contentView = (TextView) findViewById(R.id.tv_symptom_baby_content);
        titleView = (TextView) findViewById(R.id.tv_symptom_baby_title);
        moreIconView = (ImageView) findViewById(R.id.iv_symptom_baby_more);
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tv_symptom_baby_title), R.color.black_a);
        SkinManager.getInstance().setBackground(findViewById(R.id.divider), R.drawable.trans);
        SkinManager.getInstance().setTextColor(contentView, R.color.red_b);
        SkinManager.getInstance().setBackground(findViewById(R.id.iv_symptom_baby_more), R.drawable.icon_detail_selector);
    }

    @Override
    public void fillData() {
        // Any failure, such as a missing record or birthday, is printed and swallowed, leaving the
        // row as it was drawn last.
        try {
            babyModel = mCalendarModel.record.getSymptomBabyModel();
            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshView() {
        // Age is the whole-year part of a year-month-day period from birthday to the panel date;
        // for example, two years and eleven months gives 2, so the row shows, while exactly three
        // years gives 3 and hides it.
        int numYear = DateUtil.getPeriod(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday(), mCalendarModel.calendar, PeriodType.yearMonthDay()).getYears();
        if (numYear < 3) {
            layoutView.setVisibility(View.VISIBLE);
            // A recorded symptom replaces the arrow with its text; with no record the text is
            // emptied and the arrow invites a first entry.
            if (this.babyModel.hasRecord()) {
                String realSymptomContent = babyModel.getRecordReal();
                contentView.setText(realSymptomContent);
                moreIconView.setVisibility(View.GONE);
            } else {
                contentView.setText("");
                moreIconView.setVisibility(View.VISIBLE);
            }
        } else {
            layoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so any caller can open the editor; a failure to start it is printed and ignored, so
     * the callback is then never invoked.
     */
    public static void openSymptomEditor(Context context, SymptomBabyModel babyModel, SymptomBaseActivity.SymptomCallback observer) {
        try {
            SymptomBabyActivity.enterActivity(context, babyModel, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isShown is true only when this row and every ancestor are visible and attached, so a hidden
     * parent also makes this false.
     */
    boolean isVisible() {
        return layoutView.isShown();
    }

}
