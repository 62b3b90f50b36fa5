package com.oblatia.framework.statistics.batch.a;

/**
 * Whether GA events are stored and uploaded.
 */
public class GaConfig {
    public boolean enableStorage = true;
    public boolean enableUpload = true;
}
