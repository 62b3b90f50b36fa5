/*
 * Sends daily-active-user reports as GA events on the /dau path, each carrying a reason string
 * that tells what triggered it.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import com.oblatia.framework.context.AppContext;

import java.util.HashMap;

/**
 * Daily-active-user reports, sent as GA events.
 */
public class DauController {
    static final String PATH_DAU = "/dau";
    private static DauController instance;

    public static synchronized DauController getInstance() {
        if (instance == null) {
            instance = new DauController();
        }
        return instance;
    }

    /**
     * Uses the app-wide context from AppContext, so callers pass none; GaManager keeps whichever
     * context first created it.
     */
    private void report(String reason) {
        Context context = AppContext.getContext();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("reason", reason);
        GaManager.getInstance(context).uploadEvent(PATH_DAU, params);
    }

    /** The signed-in account changed. */
    public void reportAccountChange() {
        report("account");
    }

    /** The app process started. */
    public void reportAppCreate() {
        report("app_create");
    }
}
