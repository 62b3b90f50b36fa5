/*
 * Turns an attribute map with values of any type into text with String.valueOf and sends it
 * through UmengAnalytics; a null value becomes the text "null" and a null map becomes an empty
 * one.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an event whose attributes are of any type, as text.
 */
public class UmengEventHelper {
    public static void recordEventWithMap(Context context, String event, HashMap<String, ?> attributes) {
        Map<String, String> text = new HashMap<String, String>();
        if (attributes != null) {
            for (Map.Entry<String, ?> e : attributes.entrySet()) {
                text.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        UmengAnalytics.recordEventWithMap(context, event, text);
    }
}
