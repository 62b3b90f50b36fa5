package com.velnenex.calendar.controller;

/**
 * The growth analysis the screens inject under this name; GrowthAnalysisType0Controller is the
 * instance the object graph hands out for it.
 */
public class GrowthHeightAnalysisController extends GrowthAnalysisController {
}
