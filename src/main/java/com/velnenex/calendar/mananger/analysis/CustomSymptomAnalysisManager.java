/*
 * Shares one BaseSymptomAnalysisManager configured with SymptomAnalysisModel.FLAG_CUSTOM.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.velnenex.calendar.model.SymptomAnalysisModel;

/**
 * Lazily created singleton on the application context. It passes 2 to the
 * `BaseSymptomAnalysisManager` base.
 */
public class CustomSymptomAnalysisManager extends BaseSymptomAnalysisManager {

	private static CustomSymptomAnalysisManager instance;
	
	public CustomSymptomAnalysisManager(Context context){
		super(context,SymptomAnalysisModel.FLAG_CUSTOM);
	}
	/**
	 * Creates the instance from the application context on first use and reuses it afterwards. The
	 * public constructor still allows separate instances.
	 */
	public static CustomSymptomAnalysisManager getInstance() {
		if (instance == null) {
			Context ctx = AppContext.getContext();
			instance = new CustomSymptomAnalysisManager(ctx);
		}

		return instance;
	}

}
