/*
 * Shows the chouchou row of the calendar panel for the selected day, visible only while the baby
 * is under three whole years old on that date. The constructor injects mController through
 * CalendarApp.inject before inflating the layout. fillData asks the controller for that day's
 * records and shows either a count text or an arrow indicator. A click opens ChouchouActivity for
 * that date through mActivity, which must be set beforehand.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.ChouchouActivity;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.ChouchouController;
import com.velnenex.calendar.util.DateUtil;

import java.util.Calendar;

import javax.inject.Inject;

public class ChouchouView extends BasePanelView implements View.OnClickListener {
    private TextView descText;
    private ImageView indicatorView;
    @Inject
    ChouchouController mController;
    private View layoutView;

    public ChouchouView(Context context) {
        super(context);
        // Injection has to precede any fillData, since fillData calls mController.
        CalendarApp.inject(this);
        initView();
    }

    @Override
    public void onClick(View view) {
        ChouchouActivity.enterActivity(mActivity, mCalendarModel.calendar);
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_baby_chouchou_record);
        layoutView = findViewById(R.id.rl_chouchou);
        descText = (TextView) findViewById(R.id.tv_panel_baby_chouchou_des);
        indicatorView = (ImageView) findViewById(R.id.iv_chouchou_indicator);
    }

    @Override
    public void fillData() {
        // Whole years from the birthday to the panel date; for example, two years and six months
        // gives 2, which shows the row.
        int numYear = DateUtil.getDefaultPeriod(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday(), mCalendarModel.calendar).getYears();
        if (numYear < 3) {
            layoutView.setVisibility(View.VISIBLE);
            // The click listener is attached only on the visible branch.
            layoutView.setOnClickListener(this);

            Calendar calendar = mCalendarModel.calendar;
            // Zero records shows the arrow and no text; otherwise the count replaces the arrow.
            if (mController.getRecordsByDate(calendar).size() == 0) {
                descText.setVisibility(View.GONE);
                indicatorView.setVisibility(View.VISIBLE);

            } else {
                descText.setVisibility(View.VISIBLE);
                // The shown number comes from countRecordsByDate, a separate query from the
                // list-size check above.
                int count = mController.countRecordsByDate(calendar);

                // Needs mActivity for the string lookup; nothing here catches a failure.
                descText.setText(String.format(mActivity.getString(R.string.chouchou_count), count));
                indicatorView.setVisibility(View.GONE);
            }
        } else {
            layoutView.setVisibility(View.GONE);
            // The indicator is hidden too, so nothing of the row remains visible.
            indicatorView.setVisibility(View.GONE);
        }

    }

    boolean isVisible() {
        return layoutView.isShown();
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tv_panel_baby_chouchou_text), R.color.black_a);
        SkinManager.getInstance().setBackground(findViewById(R.id.dividerLove), R.drawable.trans);
        SkinManager.getInstance().setTextColor(descText, R.color.red_b);
        SkinManager.getInstance().setBackground((View) indicatorView, R.drawable.icon_detail_selector);
    }
}
