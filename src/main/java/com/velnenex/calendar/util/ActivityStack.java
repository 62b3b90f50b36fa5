/*
 * Tracks open activities in push order in one list and finishes them by exact class name. It can
 * finish every instance of a class, only the most recent one, or everything above the first
 * instance. Each finish method also takes the finished activities out of the list. Activities that
 * close by other means stay in the list until remove is called.
 */
package com.velnenex.calendar.util;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
    private ArrayList<Activity> activities = new ArrayList<>();
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            // Double-checked: the lock is taken only while instance is null, so later calls skip
            // synchronization.
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }

        return instance;
    }

    public void push(Activity pActivity) {
        this.activities.add(pActivity);
    }

    public void remove(Activity pActivity) {
        this.activities.remove(pActivity);
    }

    public void finishAllOfClass(Class<?> pClass) {
        String clsName = pClass.getName();
        int nLen = this.activities.size();
        ArrayList list = new ArrayList();

        for (int i = 0; i < nLen; ++i) {
            Activity ac = this.activities.get(i);
            // Class names are compared, so subclasses of pClass are not matched. Matches are
            // collected and removed after the loop, because removing inside the indexed loop would
            // shift entries.
            if (clsName.equals(ac.getClass().getName())) {
                list.add(ac);
                ac.finish();
            }
        }

        if (!list.isEmpty()) {
            this.activities.removeAll(list);
        }

    }

    public void finishTopOfClass(Class<?> pClass) {
        String clsName = pClass.getName();
        Activity ac = null;

        for (int i = this.activities.size() - 1; i >= 0; --i) {
            ac = this.activities.get(i);
            if (clsName.equals(ac.getClass().getName())) {
                ac.finish();
                break;
            }

            // Cleared on a miss, so after the loop ac is non-null only if a match was finished.
            ac = null;
        }

        if (ac != null) {
            this.activities.remove(ac);
        }

    }

    public void finishAllAboveClass(Class<?> pClass) {
        String clsName = pClass.getName();
        int nLen = this.activities.size();
        ArrayList list = new ArrayList();
        int process = -1;

        for (int i = 0; i < nLen; ++i) {
            Activity ac = this.activities.get(i);
            // The first match from the bottom is kept and every entry after it is finished.
            // Example: [A, B, C, B] with B finishes C and the last B, leaving [A, B]. With no
            // match, nothing is finished.
            if (process == -1) {
                if (clsName.equals(ac.getClass().getName())) {
                    process = i;
                }
            } else {
                ac.finish();
                list.add(ac);
            }
        }

        if (!list.isEmpty()) {
            this.activities.removeAll(list);
        }

    }

    public void addActivity(Activity pActivity) {
        push(pActivity);
    }

    public void removeActivity(Activity pActivity) {
        remove(pActivity);
    }

    public void finishActivity(Class<?> pClass) {
        finishAllOfClass(pClass);
    }
}
