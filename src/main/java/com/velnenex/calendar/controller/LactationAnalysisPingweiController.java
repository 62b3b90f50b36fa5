package com.velnenex.calendar.controller;

/**
 * The feeding chart the screens inject under this name; LactationAnalysisFirstController is the
 * instance the object graph hands out for it.
 */
public abstract class LactationAnalysisPingweiController extends LactationBaseController {
    @Override
    public void setUpChart() {
        super.setUpChart();
    }
}
