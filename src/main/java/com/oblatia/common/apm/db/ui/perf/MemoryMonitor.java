/*
 * Snapshots the Java heap in KB: used is total minus free, so 64 MB total with 16 MB free gives
 * 49152.
 */
package com.oblatia.common.apm.db.ui.perf;

public class MemoryMonitor {
    /** The Java heap in use now. */
    public static CMemory getMemory() {
        Runtime runtime = Runtime.getRuntime();
        CMemory memory = new CMemory();
        memory.usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        memory.maxMemory = runtime.maxMemory() / 1024;
        return memory;
    }
}
