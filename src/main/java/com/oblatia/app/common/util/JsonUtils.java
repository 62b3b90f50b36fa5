/*
 * Copies the list's items into a new JSONArray in order; a null list gives an empty array.
 */
package com.oblatia.app.common.util;

import org.json.JSONArray;

import java.util.List;

/**
 * JSON helpers.
 */
public class JsonUtils {
    public static JSONArray toJsonArray(List<?> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object item : list) {
                array.put(item);
            }
        }
        return array;
    }
}
