package com.velnenex.calendar.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Advice blocks of the analyses, by state code: rows of {title, content}.
 */
public class AnalysisConstants {
    private static Map<Integer, String[][]> advices;

    public static synchronized Map<Integer, String[][]> getAdivices(Context context) {
        if (advices == null) {
            advices = new HashMap<Integer, String[][]>();
        }
        return advices;
    }
}
