package com.oblatia.common.apm.db.ui.perf;

/** The app's memory use: used and maximum heap in KB. */
public class CMemory {
    public long usedMemory;
    public long maxMemory;

    /** Used heap in percent of the maximum. */
    public long getPercent() {
        return maxMemory <= 0 ? 0 : usedMemory * 100 / maxMemory;
    }
}
