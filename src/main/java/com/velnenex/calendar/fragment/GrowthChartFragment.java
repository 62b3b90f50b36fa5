/*
 * Fragment for one growth chart page, identified by a position index passed in its arguments. The
 * injected GrowthController does the chart work. onActivityCreated tells it which analysis type to
 * show, and updateGrowthData hands it a new birth date and resets the chart for a given id.
 */
package com.velnenex.calendar.fragment;

import android.os.Bundle;
import android.view.View;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.GrowthController;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * 生长曲线图
 */
public class GrowthChartFragment extends CalendarBaseFragment {
    
    /**
     * Argument keys written by newInstance; only KEY_POS is read back in this class.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_POS = "key_pos";
    @Inject
    GrowthController mController;

    
    private int position;       // 当前图表的索引值
    private int unusedCount;

    /**
     * 创建一个新的fragment
     */
    public static GrowthChartFragment newInstance(String title, int pos) {
        GrowthChartFragment fragment = new GrowthChartFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_POS, pos);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_growth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; if KEY_POS is missing, the Bundle returns 0.
        position = getArguments().getInt(KEY_POS);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mController was injected in onAttach, before this runs; the chart position doubles as
        // the controller's analysis type.
        mController.setAnalysisType(position);
        updateState(false);
    }

    @Override
    protected void initViews(View mView) {
        titleBar.setCustomLayout(-1);
    }


    private void updateState(boolean animate) {
    }

    private void resetState() {
    }



    public void postAbTestData() {
    }

    /**
     * 更新数据
     *
     * @param hstId
     * @param birthDate
     * @param isUpload
     */
    public void updateGrowthData( int hstId, Calendar birthDate, boolean isUpload) {
        // The birth date goes to the controller before resetChart is called with hstId; keep that
        // order if resetChart depends on the date.
        mController.setBirthDate(birthDate);
        mController.resetChart(hstId);
        updateState(isUpload);
    }


    public int getPosition() {
        return position;
    }
}
