/*
 * Has no behaviour of its own; constructing it, including through injection, registers it on the
 * default EventBus.
 */
package com.velnenex.calendar.controller;

import com.velnenex.period.base.controller.SyController;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class ChouchouAllRecordController extends SyController {

    public static final String TAG = "ChouchouAllRecordController";
    @Inject
    public ChouchouAllRecordController() {
        EventBus.getDefault().register(this);
    }
}
