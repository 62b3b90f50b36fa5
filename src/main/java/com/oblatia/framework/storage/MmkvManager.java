package com.oblatia.framework.storage;

import com.oblatia.framework.context.AppContext;
import com.tencent.mmkv.MMKV;

/**
 * Opens MMKV once for the process (in the app's files area) and hands out its stores by name.
 */
public class MmkvManager {
    private static MmkvManager instance;

    private MmkvManager() {
        MMKV.initialize(AppContext.getContext());
    }

    public static synchronized MmkvManager getInstance() {
        if (instance == null) {
            instance = new MmkvManager();
        }
        return instance;
    }

    public MMKV getMmkv(String name) {
        return MMKV.mmkvWithID(name);
    }
}
