/*
 * Caches one remote switch flag, read once when an instance is built. getInstance creates the
 * shared instance lazily under a lock; the public constructor lets other instances re-read the
 * switch.
 */
package com.oblatia.framework.share.controller;

import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.framework.app.AppContext;

public class ShareOptimizeConfig
{

    private boolean memoryLeakOptDisabled;
    private static ShareOptimizeConfig instance;

    public ShareOptimizeConfig()
    {
        // True when the "disableOptShareMemoryLeak" switch is on.
        memoryLeakOptDisabled = ConfigSwitchManager.isSwitchOn(AppContext.getContext(), "disableOptShareMemoryLeak");
    }

    public static synchronized ShareOptimizeConfig getInstance()
    {
        if(instance == null){
            instance = new ShareOptimizeConfig();
        }
        return instance;
    }

    public boolean getMemoryLeakOptDisabled()
    {
        return memoryLeakOptDisabled;
    }

}
