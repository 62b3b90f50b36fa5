/*
 * Holds shared APM tag parts and two delay values of one second and one minute. It picks the log
 * tag according to ApmConfig's debug flag.
 */
package com.oblatia.common.apm;

import com.oblatia.common.apm.app.ApmConfig;

public class ApmConstants {
    private static final String releaseTag = "";
    private static final String debugTag = "";


    public static final String tagPrefix = "";
    public static final String tagSuffix = "";
    public static final int shortDelayMillis = 1000;
    public static final int longDelayMillis = 60 * 1000;

    public static String resolveTag() {
        return ApmConfig.debugMode ? debugTag : releaseTag;
    }
}
