/*
 * Compile-time build constants for the menstrual-cycle app: package, version code 6, name "1.2.2",
 * release build, product flavor, debug off.
 */
package com.velnenex.menstrualcycle;

public final class AppConfig {

    public final static String packageName = "com.velnenex.menstrualcycle";

    public static final int versionCode = 6;
    public static final String versionName = "1.2.2";

    public final static String buildType = "release";
    public final static String flavor = "product";
    /** 是否开启开发模式 */
    public final static boolean DEBUG = false;

}
