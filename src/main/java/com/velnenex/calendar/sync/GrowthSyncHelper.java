/*
 * Passes the auto flag to GrowthController.refreshData; mController is filled by injection before
 * use.
 */
package com.velnenex.calendar.sync;

import com.velnenex.calendar.controller.GrowthController;

import javax.inject.Inject;

public class GrowthSyncHelper extends BaseSyncHelper {

    @Inject
    GrowthController mController;

    public void syncGrowth(boolean auto) {
        mController.refreshData(auto);
    }
}
