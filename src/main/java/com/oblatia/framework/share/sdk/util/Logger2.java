package com.oblatia.framework.share.sdk.util;

/**
 * The app's logger ({@link com.oblatia.sdk.core.Logger2}), under the name the share SDK uses.
 */
public class Logger2 extends com.oblatia.sdk.core.Logger2 {
}
