package com.oblatia.framework.util;

/**
 * The same day arithmetic as {@link DateUtil}, under the name its callers use.
 */
public class DateCompareUtil extends DateUtil {
}
