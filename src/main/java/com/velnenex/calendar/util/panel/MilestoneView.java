/*
 * Baby milestone panel row that opens MilestoneActivity when tapped. fillResource applies the base
 * skin before its own text color.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.MilestoneActivity;

/**
 * MilestoneView 里程碑
 */
public class MilestoneView extends BasePanelView implements View.OnClickListener {

    private View milestoneLayout;

    public MilestoneView(Context context) {

        super(context);
        initView();
    }

    @Override
    public void onClick(View v) {

        MilestoneActivity.enterActivity(mActivity);
    }

    public void initView() {

        super.infactor(R.layout.layout_calendar_panel_baby_milestone);
        milestoneLayout = findViewById(R.id.linear_milestone);
    }

    @Override
    public void fillResource() {

        super.fillResource();
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tv_milestone), R.color.black_a);
    }

    @Override
    public void fillData() {
        // The click listener is attached here rather than in initView, so the row ignores taps
        // until fillData has run.
        milestoneLayout.setOnClickListener(this);
    }
}
