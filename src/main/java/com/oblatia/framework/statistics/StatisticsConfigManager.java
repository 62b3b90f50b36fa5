/*
 * Holds the statistics settings for the process, starting from a default StatisticsConfig;
 * GaManager.setConfig writes here.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

/**
 * Holds the statistics settings in force.
 */
public class StatisticsConfigManager {
    private static StatisticsConfigManager instance;
    private StatisticsConfig config = new StatisticsConfig();

    public static synchronized StatisticsConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsConfigManager();
        }
        return instance;
    }

    public StatisticsConfig getConfig() {
        return config;
    }

    /**
     * A null config is ignored, so getConfig never returns null.
     */
    public void setConfig(StatisticsConfig config) {
        if (config != null) {
            this.config = config;
        }
    }
}
