/*
 * Holds symptom, tongjing, pregnancy and baby symptom descriptions parsed from four JSON assets.
 * loadDescriptions fills the lists on an IO task, and the lists stay empty until that task runs.
 * getDescription picks a description by the model's flag and the current mode. containsDescName
 * checks names in the comma-joined string stored when the task finishes.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.SympDescModel;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.util.AssetFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymptomDescManager {
	private static SymptomDescManager instance = null;

	public ArrayList<SympDescModel> symptomDescs = new ArrayList<SympDescModel>();
	public ArrayList<SympDescModel> tongjingDescs = new ArrayList<SympDescModel>();
	public ArrayList<SympDescModel> pregnancyDescs = new ArrayList<SympDescModel>();
	public ArrayList<SympDescModel> babySymptomDescs = new ArrayList<SympDescModel>();
	private String descNames = "";

	public static SymptomDescManager getInstance() {
		if (instance == null) {
			instance = new SymptomDescManager();
		}
		return instance;
	}
	
	/**
	 * The lists are replaced inside the background task, and descNames is set only in onFinish.
	 * Baby symptom names are not added to descNames.
	 */
	public void loadDescriptions() {
		final Context context = AppContext.getContext();
		AsyncTaskManager.addIoTaskWithMsg(context, "", new AsyncTaskManager.TaskCallback() {
			
			@Override
			public Object onExcute() {
				symptomDescs = parseJsonList(AssetFileUtils.readAsset(context, "symptom.json"), SympDescModel.class);
		        tongjingDescs = parseJsonList(AssetFileUtils.readAsset(context, "tongjing.json"), SympDescModel.class);
		        pregnancyDescs = parseJsonList(AssetFileUtils.readAsset(context, "pregnancy.json"), SympDescModel.class);
	        babySymptomDescs = parseJsonList(AssetFileUtils.readAsset(context, "babaSymptom.json"), SympDescModel.class);
				// comma-separated names of all symptom, tongjing and pregnancy descriptions
				String ret = "";
				for(SympDescModel model : symptomDescs){
					ret += model.name +",";
				}
				
				for(SympDescModel model : tongjingDescs){
					ret += model.name+",";
				}
				for(SympDescModel model : pregnancyDescs){
					ret += model.name+",";
				}
				return ret;
			}
			
			@Override
			public void onFinish(Object o) {
				descNames = (String) o;
			}
		});
	}

	public SympDescModel getDescription(SymptomAnalysisModel symptomModel) {
		SympDescModel descModel = null;

		try {

			boolean isPregnancy = CalendarController.getInstance().getModeManager().isPregnancyMode();

			// Flag 0 in pregnancy mode indexes pregnancyDescs by position. Outside pregnancy mode,
			// it looks up symptomDescs by id and falls back to the pregnancyDescs position when
			// mType is in range.
			if (symptomModel.flag == 0) {
				if(isPregnancy) {
					descModel = pregnancyDescs.get(symptomModel.mType);
				} else {
					descModel = findById(symptomModel.mType, symptomDescs);

					if (descModel == null) {
						if (symptomModel.mType >= 0 && symptomModel.mType < pregnancyDescs.size()) {
							descModel = pregnancyDescs.get(symptomModel.mType);
						}
					}
				}

			} else if (symptomModel.flag == 1) {
				// Flags 1 and 4 use mType as a list position, and any other flag returns null. An
				// index out of range throws, the exception is caught below, and null is returned.
				descModel = tongjingDescs.get(symptomModel.mType);
			} else if (symptomModel.flag == 4) {
				descModel = babySymptomDescs.get(symptomModel.mType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return descModel;
	}

	/**
	 * Returns the first entry whose id matches, or null for a null or empty list.
	 */
	private SympDescModel findById(int id, List<SympDescModel> models) {
		SympDescModel model = null;
		if (models != null && models.size() > 0) {
			for (SympDescModel descModel : models) {
				if (descModel != null && descModel.id == id) {
					model = descModel;
					break;
				}
			}
		}
		return model;
	}

	/**
	 * Parses the JSON into a list of objects, then converts each object to clazz. On any
	 * exception, it returns the items converted before the failure, and a parse failure leaves the
	 * list empty.
	 */
	public static <T> ArrayList<T> parseJsonList(String jsonData, Class<T> clazz) {
		ArrayList<T> ret = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			ArrayList<JsonObject> jsonObjList = gson.fromJson(jsonData, new TypeToken<List<JsonObject>>() {
			}.getType());
			for (JsonObject jsonObject : jsonObjList) {
				T result = gson.fromJson(jsonObject, clazz);
				ret.add(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean containsDescName(String desName) {
		// Needs an exact match against one of the comma-separated names.
		boolean result = Arrays.asList(descNames.split(",")).contains(desName);
		return result;
	}

	public void load() {
		loadDescriptions();
	}
}
