package com.velnenex.period.base.toast;

import java.math.BigDecimal;

/**
 * 计算工具类
 *
 */
public class CalculateUtils {
    private static final String TAG = "CalculateUtils";
    
    /**
     * 2个数相除，返回保留scale位小数的float值 返回四舍五入的结果
     */
    public static float divide(int v1, int v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up, e.g. divide(2, 3, 2) gives 0.67f; a v2 of 0 makes divide throw
        // ArithmeticException.
        return (float) b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }        
    
}
