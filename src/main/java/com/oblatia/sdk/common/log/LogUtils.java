package com.oblatia.sdk.common.log;

import com.oblatia.sdk.core.Logger2;

/** The app log under the name some callers use: everything is {@link Logger2}'s. */
public class LogUtils extends Logger2 {
}
