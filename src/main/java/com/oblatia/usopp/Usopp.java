package com.oblatia.usopp;

/**
 * Follows the app's lifecycle as the framework's watchers report it: the activity last
 * created and the one in front, and whether the app is in the foreground.
 */
public class Usopp {
    private static final Usopp INSTANCE = new Usopp();
    private volatile String createdActivity;
    private volatile String resumedActivity;
    private volatile boolean foreground;

    public static Usopp getInstance() {
        return INSTANCE;
    }

    public void fireActivity(String activityName) {
        createdActivity = activityName;
    }

    public void fireActivityResumed(String activityName) {
        resumedActivity = activityName;
    }

    public void fireActivityPaused(String activityName) {
        if (activityName != null && activityName.equals(resumedActivity)) {
            resumedActivity = null;
        }
    }

    public void fireActivityDestoryed(String activityName) {
        if (activityName != null && activityName.equals(createdActivity)) {
            createdActivity = null;
        }
    }

    public void fireAppForground() {
        foreground = true;
    }

    public void fireAppBackground() {
        foreground = false;
    }

    public String getCreatedActivity() {
        return createdActivity;
    }

    public String getResumedActivity() {
        return resumedActivity;
    }

    public boolean isForeground() {
        return foreground;
    }
}
