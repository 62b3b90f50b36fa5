/*
 * Landscape screen that receives chart column models through its intent and shows either an empty
 * message or the average cycle length. onCreate sets a fade transition and the title. initViews
 * then looks up the views and picks the empty text by pregnancy mode. initData reads the intent
 * list to choose between the empty container and the average, which comes from
 * CalendarController's cycle manager rather than from the passed models. The record button, shown
 * outside pregnancy mode, closes this screen and posts event -202 through EventDispatcher.
 */
package com.velnenex.calendar.activity.period;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.activity.weight.AnalysisLandscapeActivity;
import com.velnenex.calendar.controller.CalendarController;

import java.util.ArrayList;

public class MenstrualAnalysisLandscapeActivity extends AnalysisLandscapeActivity implements View.OnClickListener {

    private TextView mAveragePeriodView;
    private TextView mEmptyDesView;
    private Button btn_record;

    /**
     * The list travels as a Serializable extra under "columnModels", the same key initData reads
     * back; NEW_TASK lets any Context, not only an activity, start this screen.
     */
    public static void enter(Context mContext, ArrayList<ColumnModel> beans) {
        Intent intent = new Intent();
        intent.putExtra("columnModels", beans);
        intent.setClass(mContext, MenstrualAnalysisLandscapeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_period_analysis_landscape;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hidden);
        titleBar.setTitle("经期分析");
        // Must run before initData, which uses btn_record found here.
        initViews();
        initData();
    }

    private void initViews() {
        btn_record = (Button) findViewById(R.id.btn_record);

        mEmptyDesView = (TextView) findViewById(R.id.empty_des);
        mEmptyDesView.setText(isPregnancyMode() ? getResources().getText(R.string.notrecord_peid_yunqi) : getResources()
                .getText(R.string.notrecord_peid));
        mAveragePeriodView = (TextView) findViewById(R.id.tv_average_period);
    }

    private void initData() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while pregnancy mode
        // hides it.
        btn_record.setVisibility(isPregnancyMode() ? View.INVISIBLE : View.VISIBLE);
        btn_record.setOnClickListener(this);

        ArrayList<ColumnModel> beans = (ArrayList<ColumnModel>) getIntent().getSerializableExtra(
                "columnModels");
        // A missing extra counts as empty, the same as a zero-length list.
        boolean empty = beans == null || beans.isEmpty();
        findViewById(R.id.empty_container).setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        // The average is blank when empty; otherwise the int is turned into text by concatenating
        // it with an empty string.
        mAveragePeriodView.setText(empty ? "" : CalendarController.getInstance().getCycleManager().getAverageCycleLength() + "");

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_record) { // 记录经期信息
            this.finish();
            EventDispatcher.getInstance().post(-202, "");
        }
    }

    /**
     * Read from the CalendarController singleton on each call, so the empty text and the button
     * visibility both reflect the mode at the time onCreate runs.
     */
    public boolean isPregnancyMode() {
        return CalendarController.getInstance().getModeManager().isPregnancyMode();
    }



}
