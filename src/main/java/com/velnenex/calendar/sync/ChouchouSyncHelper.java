/*
 * Forwards a sync request and its auto flag to the injected ChouchouController, which has to be
 * set before syncChouchou runs.
 */
package com.velnenex.calendar.sync;

import com.velnenex.calendar.controller.ChouchouController;

import javax.inject.Inject;

public class ChouchouSyncHelper extends BaseSyncHelper {

    @Inject
    ChouchouController mChouchouController;

    public void syncChouchou(boolean auto) {
        mChouchouController.syncRecords(auto);
    }
}
