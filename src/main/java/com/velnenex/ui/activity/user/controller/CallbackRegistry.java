/*
 * Holds one shared list of activity callbacks, each fired once. Callers register listeners; null
 * and duplicate listeners are ignored. The next notifyListeners call passes its activity to each
 * listener in the order they were registered, then empties the list.
 */
package com.velnenex.ui.activity.user.controller;

import android.app.Activity;

import com.velnenex.ui.ActivityCallback;

import java.util.ArrayList;

public class CallbackRegistry {
    private ArrayList<ActivityCallback> listeners = new ArrayList<>();

    private CallbackRegistry() {

    }

    private static class InstanceHolder {
        private static CallbackRegistry instance = new CallbackRegistry();
    }

    public static CallbackRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void register(ActivityCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(Activity activity) {
        for (ActivityCallback listener : listeners) {
            listener.onActivity(activity);
        }
        listeners.clear();
    }

}
