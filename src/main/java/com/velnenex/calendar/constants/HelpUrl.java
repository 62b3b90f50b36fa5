/*
 * Names the ApiEndpoint constants that the analyses' help pages open, one per topic, so callers
 * refer to the topic rather than to the endpoint.
 */
package com.velnenex.calendar.constants;

import com.velnenex.calendar.api2.ApiEndpoint;

/**
 * Help pages the analyses open.
 */
public class HelpUrl {
    public static final ApiEndpoint HABIT = ApiEndpoint.lifestyleHelp;
    public static final ApiEndpoint FERTILITY = ApiEndpoint.baiaiAnalysis;
    public static final ApiEndpoint PREGNANCY_LOVE = ApiEndpoint.qiAiaiAnalysis;
    public static final ApiEndpoint POSTPARTUM_LOVE = ApiEndpoint.loveMore;
}
