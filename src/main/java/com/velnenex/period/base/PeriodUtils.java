package com.velnenex.period.base;

/**
 * Shared helpers of the period modules, reachable under one name.
 */
public class PeriodUtils {

    /**
     * Calculation helpers; the same rounding as {@link com.velnenex.period.base.toast.CalculateUtils}.
     */
    public static class CalculateUtils extends com.velnenex.period.base.toast.CalculateUtils {
    }
}
