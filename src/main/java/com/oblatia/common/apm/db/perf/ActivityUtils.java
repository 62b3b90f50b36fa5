/*
 * Matches class names against six fixed activity names filled in by the static block, and cuts a
 * dotted class name down to its last part.
 */
package com.oblatia.common.apm.db.perf;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {
    private static final List<String> activityNames = new ArrayList();

    /**
     * Exact, case-sensitive match, so a qualified name such as "a.b.MainActivity" must first go
     * through getSimpleName to match.
     */
    public static boolean isActivity(String cName) {
        return activityNames.contains(cName);
    }

    // Last dot-separated part of a class name, or "" when the name has no dot
    public static String getSimpleName(String cName) {
        // The dot is escaped because split takes a regex; "a.b.MainActivity" splits into three
        // parts and yields "MainActivity".
        String[] temps = cName.split("\\.");
        return (temps.length <= 1) ? "" : temps[temps.length - 1];
    }

    static {
        activityNames.add("SeeyouActivity");
        activityNames.add("WelcomeActivity");
        activityNames.add("CRActivity");
        activityNames.add("MainActivity");
        activityNames.add("DbActivity");
        activityNames.add("WebViewActivity");
    }
}
