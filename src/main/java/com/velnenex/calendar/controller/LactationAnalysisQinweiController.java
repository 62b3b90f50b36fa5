/*
 * Lactation chart controller that hands LactationBaseController the Qinwei columns of
 * LactationAnalysisManager: one stacked column per weiyangType 1 record, grouped by day.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.model.StackedColumnModel;

import java.util.List;

import javax.inject.Inject;

public class LactationAnalysisQinweiController extends LactationBaseController {
    public static final String TAG = "LactationAnalysisWeiyangController";

    @Inject
    public LactationAnalysisQinweiController() {

    }

    @Override
    protected List<StackedColumnModel> getRecordList() {
        return mLactationAnalysisManager.getQinweiColumns();
    }

    /**
     * Builds the whole column list again, running every per-day query, only to test whether it is
     * empty.
     */
    public boolean hasNoRecords() {
        return mLactationAnalysisManager.getQinweiColumns().size() == 0;
    }

    @Override
    public void setUpChart() {
        super.setUpChart();
    }
}
