/*
 * Holds the controller behind a Dagger Lazy, so the LactationController is first obtained when
 * syncLactation runs and is reused on later calls.
 */
package com.velnenex.calendar.sync;

import com.velnenex.calendar.controller.LactationController;

import dagger.Lazy;

import javax.inject.Inject;

public class LactationSyncHelper extends BaseSyncHelper {

    @Inject
    Lazy<LactationController> mControl;

    public void syncLactation(boolean auto) {
        mControl.get().syncRecords(auto);
    }
}
