package com.velnenex.calendar.controller;

import javax.inject.Inject;

public class GrowthAnalysisType1Controller extends GrowthWeightAnalysisController {

    @Inject
    public GrowthAnalysisType1Controller() {
        // Selects growth type 1 for the shared GrowthAnalysisController logic.
        growthType = 1;
    }

}
