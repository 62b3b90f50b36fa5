/*
 * Two independent stopwatches, timer 1 and timer 2, run on System.nanoTime and keep their state in
 * static fields, so each timer handles one start/stop pair at a time. Call start and then stop
 * before the matching log method. The cost is end minus start, logged in ns and ms through
 * BiLog.logError, so it appears only while BiLog is enabled.
 */
package com.quavolix.wukong.analytics.util;

public class CostTimeUtil {

    private final static String TAG = "QuavolixBiCostTimeUtil";

    private static long startFirst = -1, endFirst = -1;
    private static long startSecond = -1, endSecond = -1;

    /**
     * Divides nanoseconds into milliseconds; for example, 2,500,000 ns is logged as 2.5ms.
     */
    private static float nanoSec2MilliSec = 1000f * 1000;

    public static void startTimer2() {
        startSecond = System.nanoTime();
    }

    public static void stopTimer2() {
        endSecond = System.nanoTime();
    }

    public static void startTimer1() {
        startFirst = System.nanoTime();
    }

    public static void stopTimer1() {
        endFirst = System.nanoTime();
    }

    public static void logFirstCost(String logPrefix) {
        final long cost = endFirst - startFirst;
        final String costMessage = " cost " + cost + "ns(" + (cost * 1.0f / nanoSec2MilliSec) + "ms)";

        BiLog.logError(TAG, String.format("%s%s", logPrefix, costMessage));
    }


    public static void logSecondCost(String logPrefix) {
        final long cost = endSecond - startSecond;
        final String costMessage = " cost " + cost + "ns(" + (cost * 1.0f / nanoSec2MilliSec) + "ms)";

        BiLog.logError(TAG, String.format("%s%s", logPrefix, costMessage));
    }
}
