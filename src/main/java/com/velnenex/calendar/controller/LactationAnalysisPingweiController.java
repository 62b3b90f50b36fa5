/*
 * Lactation chart controller that hands LactationBaseController the Pingwei columns of
 * LactationAnalysisManager: one stacked column per weiyangType 2 record, grouped by day.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.model.StackedColumnModel;

import java.util.List;

import javax.inject.Inject;

public class LactationAnalysisPingweiController extends LactationBaseController {
    public static final String TAG = "LactationAnalysisWeiyangController";

    @Inject
    public LactationAnalysisPingweiController() {

    }

    @Override
    protected List<StackedColumnModel> getRecordList() {
        return mLactationAnalysisManager.getPingweiColumns();
    }

    /**
     * Builds the whole column list again, running every per-day query, only to test whether it is
     * empty.
     */
    public boolean hasNoRecords() {
        return mLactationAnalysisManager.getPingweiColumns().size() == 0;
    }

    @Override
    public void setUpChart() {
        super.setUpChart();
    }
}
