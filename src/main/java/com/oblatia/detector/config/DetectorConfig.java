package com.oblatia.detector.config;

import android.content.Context;

/** The application context the detectors work in; DetectorManager sets it. */
public class DetectorConfig {
    public static Context context;
}
