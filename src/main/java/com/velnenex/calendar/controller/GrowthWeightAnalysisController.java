/*
 * Injectable growth analysis controller whose constructor sets the inherited growthType to
 * TYPE_WEIGHT.
 */
package com.velnenex.calendar.controller;

import javax.inject.Inject;

public class GrowthWeightAnalysisController extends GrowthAnalysisController {

    @Inject
    public GrowthWeightAnalysisController() {
        growthType = TYPE_WEIGHT;
    }

}
