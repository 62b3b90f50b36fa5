/*
 * Hands out one MmkvStore per name from a process-wide singleton. Each store is opened with the
 * application context on its first request, and the same instance is returned afterwards.
 */
package com.oblatia.framework.util;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.MmkvStore;

import java.util.HashMap;
import java.util.Map;

/**
 * One {@link MmkvStore} per name, opened on first use.
 */
public class StorageManager {
    private static StorageManager instance;
    private final Map<String, MmkvStore> stores = new HashMap<String, MmkvStore>();

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads asking for a new name get the same store instead of each
     * opening one.
     */
    public synchronized MmkvStore getStore(String name) {
        MmkvStore store = stores.get(name);
        if (store == null) {
            store = new MmkvStore(AppContext.getContext(), name);
            stores.put(name, store);
        }
        return store;
    }
}
