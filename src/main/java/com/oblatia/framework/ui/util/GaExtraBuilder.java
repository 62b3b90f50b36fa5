/*
 * Returns a new map on each call. A null page gives an empty map, and any other page adds its
 * simple class name under "pageName".
 */
package com.oblatia.framework.ui.util;

import android.app.Activity;

import java.util.HashMap;

/** Builds the GA extras of a page: its class name. */
public class GaExtraBuilder {
    public static HashMap<String, Object> build(Object page) {
        HashMap<String, Object> map = new HashMap<>();
        if (page != null) {
            map.put("pageName", page.getClass().getSimpleName());
            // The "from" key is added only for an Activity whose intent holds a non-null "from"
            // string extra.
            if (page instanceof Activity && ((Activity) page).getIntent() != null
                    && ((Activity) page).getIntent().getStringExtra("from") != null) {
                map.put("from", ((Activity) page).getIntent().getStringExtra("from"));
            }
        }
        return map;
    }
}
