package com.oblatia.sdk.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapUtils {
    /** A copy of a map, or the entries of a JSON object (given as text or object); empty otherwise. */
    public static HashMap<String, Object> toHashMap(Object source) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (source instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
                result.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return result;
        }
        if (source == null) {
            return result;
        }
        try {
            JSONObject json = source instanceof JSONObject ? (JSONObject) source : new JSONObject(source.toString());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, json.get(key));
            }
        } catch (Exception e) {
            Logger2.e("MapUtils", "toHashMap: not a JSON object: " + source);
        }
        return result;
    }
}
