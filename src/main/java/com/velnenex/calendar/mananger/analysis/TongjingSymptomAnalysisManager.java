/*
 * Fixes the shared base analysis to FLAG_TONGJING mode, so counts come from each record's
 * tongjingArray across twelve slots, and offers a lazily created single instance built with the
 * application context.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.velnenex.calendar.model.SymptomAnalysisModel;

public class TongjingSymptomAnalysisManager extends BaseSymptomAnalysisManager {

    private static TongjingSymptomAnalysisManager instance;
    int modeValue = 1;

    public TongjingSymptomAnalysisManager(Context context) {
        super(context, SymptomAnalysisModel.FLAG_TONGJING);
    }

    public static TongjingSymptomAnalysisManager getInstance() {
        if (instance == null) {
            instance = new TongjingSymptomAnalysisManager(AppContext.getContext());
        }
        return instance;
    }
}
