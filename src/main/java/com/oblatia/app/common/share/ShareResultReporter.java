package com.oblatia.app.common.share;

import com.oblatia.app.common.event.EventWrapper;

import de.greenrobot.event.EventBus;

/**
 * Hands each share result (the JSON sent back to the web page) to the app as the EventBus event
 * "shareResult".
 */
public class ShareResultReporter {
    private static ShareResultReporter instance;

    public static synchronized ShareResultReporter getInstance() {
        if (instance == null) {
            instance = new ShareResultReporter();
        }
        return instance;
    }

    public void report(String result) {
        EventBus.getDefault().post(new EventWrapper("shareResult", result));
    }
}
