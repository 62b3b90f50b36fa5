/*
 * Answers package-based questions about the running app from the context's package name. Only
 * isMenstrualCycle inspects that name; every other check is a fixed false or forwards to one.
 */
package com.oblatia.framework.common;

import com.oblatia.framework.context.AppContext;

/**
 * Which of the maker's apps is running, by package name. This build is the menstrual-cycle
 * app; the framework's checks for the other apps answer false in it.
 */
public class AppPackageChecker {
    static final String MENSTRUAL_CYCLE = "com.velnenex.menstrualcycle";

    public static String getPackageName() {
        // Before AppContext has a context, this gives an empty name, so isMenstrualCycle answers
        // false instead of failing.
        return AppContext.getContext() == null ? "" : AppContext.getContext().getPackageName();
    }

    public static boolean isMenstrualCycle() {
        // This is a prefix match, so a package name with a suffix after the constant also counts.
        return getPackageName().startsWith(MENSTRUAL_CYCLE);
    }

    /**
     * isHostApp, isSeeyou and isLargeTitleApp follow this constant, and useLargeTitle follows it
     * through isLargeTitleApp.
     */
    public static boolean isMainApp() {
        return false;
    }

    public static boolean isHostApp() {
        return isMainApp();
    }

    public static boolean isSeeyou() {
        return isMainApp();
    }

    public static boolean isPregnancyApp() {
        return false;
    }

    public static boolean isPregnancyAppVariant() {
        return false;
    }

    public static boolean isPregnancyAppAlt() {
        return false;
    }

    public static boolean isYunqiApp() {
        return isPregnancyApp();
    }

    public static boolean isYunqiAppVariant() {
        return isPregnancyAppVariant();
    }

    public static boolean isBaby() {
        return false;
    }

    public static boolean isYouzijie() {
        return false;
    }

    public static boolean isLargeTitleApp() {
        return isMainApp();
    }

    public static boolean useLargeTitle() {
        return isLargeTitleApp();
    }
}
