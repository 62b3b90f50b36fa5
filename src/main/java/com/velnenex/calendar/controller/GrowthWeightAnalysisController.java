package com.velnenex.calendar.controller;

/**
 * The growth analysis the screens inject under this name; GrowthAnalysisType1Controller is the
 * instance the object graph hands out for it.
 */
public class GrowthWeightAnalysisController extends GrowthAnalysisController {
}
