/*
 * Holds three integer status-code constants; static final, so callers inline them.
 */
package com.velnenex.period.base.toast;

public class StatusCodes {
    public static final int STATUS_CODE_PRIMARY = 11000112;
    public static final int STATUS_CODE_ALT = 412;
    public static final int STATUS_CODE_THIRD = 11000111;
}
