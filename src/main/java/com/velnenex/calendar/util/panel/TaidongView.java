/*
 * Shows a calendar panel row that is visible only on days whose model reports a pregnancy. The
 * constructor inflates the layout and registers the view itself as the row's click listener, and
 * fillResource takes the title colour from SkinManager.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;

/**
 * 胎动
 *
 */
public class TaidongView extends BasePanelView implements View.OnClickListener {
    private View recordView;


    public TaidongView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_taidong_record);
        recordView = findViewById(R.id.rl_taidong);
        recordView.setOnClickListener(this);
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tv_panel_baby_taidong_text), R.color.black_a);
    }

    @Override
    public void fillData() {
        // mCalendarModel must be set before fillData runs, because it is read without a null
        // check.
        if (mCalendarModel.isPregnancy()) {
            recordView.setVisibility(VISIBLE);
        } else {
            recordView.setVisibility(GONE);
        }
    }

}
