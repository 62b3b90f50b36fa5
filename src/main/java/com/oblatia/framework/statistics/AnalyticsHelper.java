package com.oblatia.framework.statistics;

/**
 * The same event recorder as {@link UmengAnalytics}, under the name its callers use.
 */
public class AnalyticsHelper extends UmengAnalytics {
}
