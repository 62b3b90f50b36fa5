package com.oblatia.framework.share;

/**
 * The share keys as the share manager holds them (see {@link ShareCallbackManager}).
 */
public class PlatformKeyConfig extends ShareCallbackManager {
}
