package com.velnenex.calendar.controller;

import javax.inject.Inject;

public class GrowthAnalysisType2Controller extends GrowthHeadSizeAnalysisController {

    @Inject
    public GrowthAnalysisType2Controller() {
        // Selects growth type 2 for the shared GrowthAnalysisController logic.
        growthType = 2;
    }

}
