package com.velnenex.calendar.controller;

/**
 * The feeding chart the screens inject under this name; LactationAnalysisSecondController is the
 * instance the object graph hands out for it.
 */
public abstract class LactationAnalysisQinweiController extends LactationBaseController {
    @Override
    public void setUpChart() {
        super.setUpChart();
    }
}
