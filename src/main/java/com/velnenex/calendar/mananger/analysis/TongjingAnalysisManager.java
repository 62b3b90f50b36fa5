/*
 * Shares one BaseSymptomAnalysisManager configured with SymptomAnalysisModel.FLAG_BABY_CUSTOM.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.velnenex.calendar.model.SymptomAnalysisModel;

/**
 * Lazily created singleton on the application context. It passes 5 to the
 * `BaseSymptomAnalysisManager` base.
 */
public class TongjingAnalysisManager extends BaseSymptomAnalysisManager {
	
	private static TongjingAnalysisManager instance;
	
	public TongjingAnalysisManager(Context context) {
		super(context, SymptomAnalysisModel.FLAG_BABY_CUSTOM);
	}
	
	/**
	 * Creates the instance from the application context on first use and reuses it afterwards. The
	 * public constructor still allows separate instances.
	 */
	public static TongjingAnalysisManager getInstance() {
		if (instance == null) {
			Context ctx = AppContext.getContext();
			instance = new TongjingAnalysisManager(ctx);
		}
		return instance;
	}

}
