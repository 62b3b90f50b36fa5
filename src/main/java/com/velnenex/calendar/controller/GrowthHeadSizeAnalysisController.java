/*
 * Injectable growth analysis controller whose constructor sets the inherited growthType to
 * TYPE_HEAD.
 */
package com.velnenex.calendar.controller;

import javax.inject.Inject;

public class GrowthHeadSizeAnalysisController extends GrowthAnalysisController {

    @Inject
    public GrowthHeadSizeAnalysisController() {
        growthType = TYPE_HEAD;
    }

}
