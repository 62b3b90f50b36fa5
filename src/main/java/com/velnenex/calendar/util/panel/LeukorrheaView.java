/*
 * Panel row for the day's leukorrhea record. fillData decides whether the row is visible and then
 * shows either the stored result or the detail arrow. A throttled tap opens LeukorrheaWheelDialog,
 * preset with the current value. The dialog's result is written into the record, the row is
 * redrawn, and the record is saved.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.dialog.LeukorrheaWheelDialog;
import com.velnenex.calendar.util.ThrottledClickListener;

/**
 * LeukorrheaView    白带
 */
public class LeukorrheaView extends BasePanelView {

    private RelativeLayout container;
    private TextView resultText;
    private ImageView nextArrow;

    private LeukorrheaWheelDialog dialog;

    public LeukorrheaView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_baidai);

        nextArrow = (ImageView) findViewById(R.id.record_tv_leukorrhea_next);
        resultText = (TextView) findViewById(R.id.record_tv_leukorrhea_result);

        container = (RelativeLayout) findViewById(R.id.linearleukorrhea);

        // onSingleClick is the ThrottledClickListener hook, used here so a tap opens the dialog.
        container.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onSingleClick(View v) {
                showLeukorrheaDialog();
            }
        });
    }

    @Override
    public void fillResource() {

        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.linearleukorrhea),
                R.drawable.trans);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tvleukorrhea),
                R.color.black_a);
        SkinManager.getInstance().setTextColor(
                (TextView) rootView.findViewById(R.id.record_tv_leukorrhea_result),
                R.color.red_b);
        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.dividerBaidai),
                R.drawable.trans);
        SkinManager.getInstance().setBackground(
                (View) rootView.findViewById(R.id.record_tv_leukorrhea_next),
                R.drawable.icon_detail_selector);

    }

    @Override
    public void fillData() {
        // Visible when recording is enabled on a non-pregnancy day, or whenever a nonzero value is
        // already stored. For example, a pregnancy day holding 2 still shows the row, while a
        // pregnancy day holding 0 hides it and returns before the text and arrow are touched.
        if ((!mCalendarModel.isPregnancy() && CalendarController.getInstance()
                .getModeManager().isRecordEnabled())
                || mCalendarModel.record.getmLeukorrhea() != 0) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            return;
        }

        if (mCalendarModel.hasRecord()) {
            // Any nonzero value shows the result text and hides the arrow; value 0 or no record
            // shows the arrow instead.
            if (mCalendarModel.record.getmLeukorrhea() != 0) {
                if (mCalendarModel.record.getmLeukorrhea() == 1) {
                    resultText.setText("");
                } else {
                    resultText.setText("");
                }
                resultText.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.GONE);
            } else {
                resultText.setVisibility(View.GONE);
                nextArrow.setVisibility(View.VISIBLE);
            }
        } else {
            resultText.setVisibility(View.GONE);
            nextArrow.setVisibility(View.VISIBLE);
        }
    }

    // 白带选择弹出框
    private void showLeukorrheaDialog() {
        try {
            // Stays 0 when there is no model or record, so the dialog opens without a preset.
            int leukorrhea = 0;
            if (mCalendarModel != null && mCalendarModel.hasRecord()) {
                leukorrhea = mCalendarModel.record.getmLeukorrhea();
            }
            dialog = new LeukorrheaWheelDialog(mActivity, leukorrhea) {
                @Override
                public void onResult(boolean isOK, int leukorrhea) {
                    if (isOK) {
                        mCalendarModel.record.setmLeukorrhea(leukorrhea);
                    } else {
                        // Cancelling the dialog clears the stored value to 0 rather than keeping
                        // the old one.
                        mCalendarModel.record.setmLeukorrhea(0);
                    }
                    // The row is redrawn from the new value before updateRecord saves it.
                    LeukorrheaView.this.fillData();
                    updateRecord();
                    // leukorrhea here is the callback parameter, not the outer local, so the popup
                    // check uses the value the dialog reported.
                    if (leukorrhea == 1) {
                        showPopup(6, null);
                    }
                }
            };
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
