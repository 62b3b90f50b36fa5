/*
 * Keeps one application Context and Dagger ObjectGraph in static fields, set by the first init
 * call, so static callers can read the context or request member injection.
 */
package com.velnenex.account.app;

import android.content.Context;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AccountApp {
    protected static Context appContext;
    protected static ObjectGraph objectGraph;

    @Inject
    public AccountApp() {
    }

    public void init(Context context, ObjectGraph graph) {
        // Only the first call takes effect, and later calls keep the original context and graph.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            objectGraph = graph;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static <T> void inject(T t) {
        try {
            // Before init, inject does nothing; any exception from injection is printed and
            // swallowed.
            if (objectGraph != null) {
                objectGraph.inject(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
