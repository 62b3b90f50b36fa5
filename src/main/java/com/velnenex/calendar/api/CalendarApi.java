/*
 * Exposes the menstrual analysis endpoint under a name of its own.
 */
package com.velnenex.calendar.api;

import com.velnenex.calendar.api2.ApiEndpoint;

/**
 * Calendar analysis endpoints.
 */
public class CalendarApi {
    public static final ApiEndpoint MENSTRUAL_ANALYSIS = ApiEndpoint.menstrualAnalysis;
}
