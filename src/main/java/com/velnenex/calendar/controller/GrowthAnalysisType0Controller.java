package com.velnenex.calendar.controller;

import javax.inject.Inject;

public class GrowthAnalysisType0Controller extends GrowthHeightAnalysisController {

    @Inject
    public GrowthAnalysisType0Controller() {
        // Selects growth type 0 for the shared GrowthAnalysisController logic.
        growthType = 0;
    }

}
