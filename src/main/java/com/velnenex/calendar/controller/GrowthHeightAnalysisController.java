/*
 * Injectable growth analysis controller whose constructor sets the inherited growthType to
 * TYPE_HEIGHT.
 */
package com.velnenex.calendar.controller;

import javax.inject.Inject;

public class GrowthHeightAnalysisController extends GrowthAnalysisController {

    @Inject
    public GrowthHeightAnalysisController() {
        growthType = TYPE_HEIGHT;
    }

}
