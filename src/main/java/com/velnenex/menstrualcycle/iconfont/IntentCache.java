package com.velnenex.menstrualcycle.iconfont;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IntentCache {

    /**
     * Lazily created singleton holder
     */
    static private class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, which the JVM makes lazy
         * and runs once.
         */
        static IntentCache instance = new IntentCache();
    }

    private IntentCache() {
    }

    public static IntentCache getInstance() {
        return SingletonHolder.instance;
    }

    private List<Intent> pendingIntents = new ArrayList<Intent>();

    /**
     * It's set to One intent, if call twice, The last one will cover The first one
     *
     * @param intent
     */
    public void setPendingIntent(Intent intent) {
        // A null intent is ignored and leaves any pending intent in place. A non-null one replaces
        // it, so at most one is held.
        if (intent != null) {
            pendingIntents.clear();
            pendingIntents.add(intent);
        }
    }

    /**
     * get first Intent then clear cache
     *
     * @return
     */
    public Intent takePendingIntent() {
        Intent intent = null;
        // The read is one-shot: a second call returns null until setPendingIntent runs again.
        if (!pendingIntents.isEmpty()) {
            intent = pendingIntents.get(0);
            pendingIntents.clear();
        }
        return intent;
    }
}
