/*
 * Holds one process-wide pair of page-name sets, both guarded by the instance lock. Names are only
 * ever added, so a page once disabled or limited stays that way.
 */
package com.oblatia.framework.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Pages (by class simple name) where swipe-back is turned off, or limited to the left edge.
 */
public class SwipeBackConfig {
    private static final SwipeBackConfig INSTANCE = new SwipeBackConfig();
    private final Set<String> disabledPages = new HashSet<>();
    private final Set<String> edgeOnlyPages = new HashSet<>();

    public static SwipeBackConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void disableSwipeBack(String pageName) {
        disabledPages.add(pageName);
    }

    public synchronized void setEdgeSwipeOnly(String pageName) {
        edgeOnlyPages.add(pageName);
    }

    /**
     * Null answers false even if null was added earlier.
     */
    public synchronized boolean isSwipeBackDisabled(String pageName) {
        return pageName != null && disabledPages.contains(pageName);
    }

    public synchronized boolean isEdgeSwipeOnly(String pageName) {
        return pageName != null && edgeOnlyPages.contains(pageName);
    }
}
