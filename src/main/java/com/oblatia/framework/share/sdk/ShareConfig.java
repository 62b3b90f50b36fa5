package com.oblatia.framework.share.sdk;

/**
 * Process-wide share settings the app sets at start.
 */
public class ShareConfig {
    /** User name of the WeChat mini program shared when none is given. */
    public static final String DEFAULT_USER_NAME = "";
    public static boolean enabled = true;
    /** Whether large images are checked and compressed before sharing. */
    public static boolean compressCheckEnabled = true;
    /** Weibo shares go through the web API only (no client). */
    public static boolean apiShare = false;
    /** Weibo shares may go through the Weibo client. */
    public static boolean clientShare = true;
    /** QQ's cflag (1 or 2 are sent). */
    public static int cflag = 0;
    public static String appName = "";
    public static String redirectUrl = "";
    public static String shareText = "";
    public static String weixinExtra = "";
    public static String sinaExtra = "";
}
