package com.velnenex.calendar.activity.main;

import com.velnenex.calendar.api.ResultCallback;

/**
 * What a card of the analysis hub hands to the topic analysis it opens. The hub reloads in its own
 * onResume, so it needs nothing back.
 */
public class AnalysisEntryParams implements ResultCallback {

    @Override
    public void onResult(Object result) {
    }
}
