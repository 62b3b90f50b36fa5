/*
 * Compares CPU time with wall time since the previous call; 50 ms of CPU over 100 ms gives 50, and
 * several busy cores exceed 100.
 */
package com.oblatia.common.apm.db.ui.perf;

import android.os.Process;
import android.os.SystemClock;

/** The app's CPU use since the last reading, in percent of one core. */
public class CCpu {
    private static final CCpu INSTANCE = new CCpu();
    private long lastCpuMillis = Process.getElapsedCpuTime();
    private long lastWallMillis = SystemClock.elapsedRealtime();

    public static CCpu getInstance() {
        return INSTANCE;
    }

    public synchronized long getUsage() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        // Equal wall readings give 0 rather than dividing by zero.
        long usage = wall > lastWallMillis ? (cpu - lastCpuMillis) * 100 / (wall - lastWallMillis) : 0;
        lastCpuMillis = cpu;
        lastWallMillis = wall;
        return Math.max(0, usage);
    }
}
