package com.oblatia.common.apm.util;

public class TimeUtils {
    /** Nanoseconds to whole milliseconds. */
    public static long toMillis(long nanos) {
        return nanos / 1000000L;
    }
}
