package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.framework.app.AppContext;

/**
 * Counts symptoms in mode 1 and is reused through a lazily created singleton on the application
 * context.
 */
public class MenstrualAnalysisManager3 extends BaseSymptomAnalysisManager {

    private static MenstrualAnalysisManager3 instance;
    int modeValue = 1;

    public MenstrualAnalysisManager3(Context context) {
        super(context, 1);
    }

    public static MenstrualAnalysisManager3 getInstance() {
        if (instance == null) {
            instance = new MenstrualAnalysisManager3(AppContext.getContext());
        }
        return instance;
    }
}
