/*
 * Keeps a process-wide table of path renames and rewrites a GaBean's path when it equals a
 * registered old path; only one lookup is made, and a later addRedirect for the same old path
 * replaces the earlier target.
 */
package com.oblatia.framework.statistics;

import com.oblatia.framework.statistics.batch.db.GaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Renames event paths before they are stored (old path to new path).
 */
public class PathRedirector {
    private static final Map<String, String> redirects = new HashMap<String, String>();

    public static synchronized void addRedirect(String from, String to) {
        redirects.put(from, to);
    }

    public static synchronized void applyRedirects(GaBean bean) {
        if (bean != null && bean.path != null && redirects.containsKey(bean.path)) {
            bean.path = redirects.get(bean.path);
        }
    }
}
