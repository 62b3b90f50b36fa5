package com.oblatia.framework.statistics;

/**
 * Settings of the GA batch statistics.
 */
public class StatisticsConfig {
    /** Whether events are stored and sent in batches. */
    public boolean whitelistEnabled = true;
    /** Time between two batch uploads; 0 keeps the default. */
    public long intervalMillis;
}
