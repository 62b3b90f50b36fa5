/*
 * Formats calendars through one shared instance that caches a SimpleDateFormat per pattern, each
 * built with the locale in force when it was first requested. Calling init swaps in the app's
 * configured locale and empties the cache, so every pattern is rebuilt with that locale on its
 * next use.
 */
package com.oblatia.framework.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Formats calendars by pattern, keeping one formatter per pattern.
 */
public class DateFormatter {
    private static DateFormatter instance;
    private final Map<String, SimpleDateFormat> formats = new HashMap<String, SimpleDateFormat>();
    private Locale locale = Locale.getDefault();

    public static synchronized DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    /**
     * Takes the app's locale.
     */
    public void init(Context context) {
        locale = context.getResources().getConfiguration().locale;
        formats.clear();
    }

    /**
     * Synchronized because a cached SimpleDateFormat keeps mutable state and is shared by every
     * caller of the same pattern.
     */
    public synchronized String format(String pattern, Calendar calendar) {
        SimpleDateFormat f = formats.get(pattern);
        if (f == null) {
            f = new SimpleDateFormat(pattern, locale);
            formats.put(pattern, f);
        }
        return f.format(calendar.getTime());
    }
}
