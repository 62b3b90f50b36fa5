package com.velnenex.calendar.model;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.velnenex.calendar.util.AssetFileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Advice blocks of the analyses, by state code: rows of {title, content}, read from the asset
 * analysis_advice.json. Each analysis screen numbers its states in its own way, so the asset holds
 * one section per screen, named after its class; the love analysis' section (rate groups 0-7,
 * cycle types 8-10) serves any other caller, such as the advice screen started by Android.
 */
public class AnalysisConstants {
    private static final String DEFAULT_SECTION = "LoveAnalysisOneActivity";
    private static final Map<String, Map<Integer, String[][]>> advices = new HashMap<String, Map<Integer, String[][]>>();

    public static synchronized Map<Integer, String[][]> getAdivices(Context context) {
        if (advices.isEmpty()) {
            // The advice screen may be started by Android without a caller's activity.
            load(context != null ? context : AppContext.getContext());
        }
        Map<Integer, String[][]> section = context == null ? null : advices.get(context.getClass().getSimpleName());
        if (section == null) {
            section = advices.get(DEFAULT_SECTION);
        }
        return section == null ? new HashMap<Integer, String[][]>() : section;
    }

    private static void load(Context context) {
        try {
            JSONObject json = new JSONObject(AssetFileUtils.readAssetText(context, "analysis_advice.json"));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject codes = json.getJSONObject(name);
                Map<Integer, String[][]> section = new HashMap<Integer, String[][]>();
                for (Iterator<String> keys = codes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONArray rows = codes.getJSONArray(key);
                    String[][] block = new String[rows.length()][];
                    for (int i = 0; i < rows.length(); i++) {
                        JSONArray row = rows.getJSONArray(i);
                        block[i] = new String[row.length()];
                        for (int k = 0; k < row.length(); k++) {
                            block[i][k] = row.getString(k);
                        }
                    }
                    section.put(Integer.valueOf(key), block);
                }
                advices.put(name, section);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
