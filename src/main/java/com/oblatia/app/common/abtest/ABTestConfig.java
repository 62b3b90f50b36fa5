package com.oblatia.app.common.abtest;

import com.oblatia.app.common.door.ApiConfig;

/**
 * The endpoint that serves the A/B test configs.
 */
public class ABTestConfig {
    public static final ApiConfig INIT = new ApiConfig("http://data.tracker.example", "/abtest", 0);
}
