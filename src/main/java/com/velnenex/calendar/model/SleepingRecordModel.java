/*
 * Holds a span as start and end long timestamps.
 */
package com.velnenex.calendar.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class SleepingRecordModel implements Serializable, Comparable<SleepingRecordModel> {
    public long start;
    public long end;

    public SleepingRecordModel() {
    }

    public SleepingRecordModel(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public int compareTo(@NonNull SleepingRecordModel other) {
        // Sorts by start only, ascending, and records with equal starts compare as 0 whatever
        // their ends. Plain comparisons avoid the overflow that subtracting two longs could cause.
        return start < other.start ? -1 : start > other.start ? 1 : 0;
    }
}
