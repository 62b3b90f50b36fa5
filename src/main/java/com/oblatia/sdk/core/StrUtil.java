package com.oblatia.sdk.core;

/** The string helpers under the name some callers use: everything is {@link StringUtils}'. */
public class StrUtil extends StringUtils {
}
