/*
 * Resolves a fixed set of color resources to ARGB ints and keeps each result in a map keyed by
 * resource id, so the Resources lookup runs only once per id for the life of the instance. Each
 * public accessor goes through resolveColor to getCachedColor, which calls loadColor only on a
 * miss and stores the result. Because it is a @Singleton, the injector hands every caller the same
 * instance and the same cache.
 */
package com.velnenex.calendar.view.help;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;

import com.velnenex.calendar.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ColorCache {

    private Context context;
    private Map<Integer, Integer> colorCache;

    @Inject
    public ColorCache(Context context) {
        this.context = context;
        colorCache = new HashMap<>();
    }

    private int resolveColor(@ColorRes int colorId) {
        return getCachedColor(colorId);
    }

    @ColorInt
    private int getCachedColor(@ColorRes int colorId) {
        if (colorCache == null) {
            colorCache = new HashMap<>();
        }
        int cachedColor;
        // containsKey is checked before get because get returns an Integer, and unboxing the null
        // returned for a missing key would throw a NullPointerException.
        if (colorCache.containsKey(colorId)) {
            cachedColor = colorCache.get(colorId);
        } else {
            cachedColor = loadColor(colorId);
            colorCache.put(colorId, cachedColor);
        }
        return cachedColor;
    }

    @SuppressWarnings("deprecation")
    private int loadColor(@ColorRes int colorId) {
        // The theme-less Resources.getColor is deprecated on newer API levels, which is why the
        // warning is suppressed; an unknown id throws Resources.NotFoundException and nothing is
        // cached.
        return context.getResources().getColor(colorId);
    }

    @ColorInt
    public int periodBgColor() {
        return resolveColor(R.color.calendarview_period_bg);
    }

    @ColorInt
    public int calculatePeriodColor() {
        return resolveColor(R.color.calendarview_calculate_period);
    }

    @ColorInt
    public int saveColor() {
        return resolveColor(R.color.calendarview_save);
    }

    @ColorInt
    public int dangerColor() {
        return resolveColor(R.color.calendarview_danger);
    }

    @ColorInt
    public int dangerTextColor() {
        // Uses the same resource id as dangerColor, so both accessors return the same cached
        // value.
        return resolveColor(R.color.calendarview_danger);
    }

    @ColorInt
    public int pregnancyEarlyColor() {
        return resolveColor(R.color.calendarview_pregnancyeearly);
    }

    @ColorInt
    public int pregnancyMiddleColor() {
        return resolveColor(R.color.calendarview_pregnancymiddle);
    }

    @ColorInt
    public int pregnancyLateColor() {
        return resolveColor(R.color.calendarview_pregnancylate);
    }

    @ColorInt
    public int whiteColor() {
        // The framework white is cached under its own android.R id, next to the app's color ids.
        return resolveColor(android.R.color.white);
    }

}
