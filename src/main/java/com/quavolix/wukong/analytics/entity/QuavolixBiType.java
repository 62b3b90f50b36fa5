package com.quavolix.wukong.analytics.entity;

/**
 * How an exposure is reported: once (unique), every time it comes into view (repeat), with
 * its time in view (_AND_TIME), or as soon as it is seen (real time).
 */
public enum QuavolixBiType {
    TYPE_EXPOSURE_UNIQUE,
    TYPE_EXPOSURE_UNIQUE_AND_TIME,
    TYPE_EXPOSURE_REPEAT,
    TYPE_EXPOSURE_REPEAT_AND_TIME,
    TYPE_EXPOSURE_REAL_TIME,
    TYPE_EXPOSURE_REAL_TIME_UNIQUE
}
