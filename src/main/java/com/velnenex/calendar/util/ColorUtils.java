/*
 * Resolves a color resource to an ARGB int by printing it as eight hex digits and parsing it back,
 * e.g. 0xFF336699 becomes "#ff336699" and then the same int.
 */
package com.velnenex.calendar.util;

import android.graphics.Color;
import android.support.annotation.ColorRes;

import com.velnenex.calendar.app.CalendarApp;

public class ColorUtils {
    /**
     * 动态解析颜色
     */
    public static int resolveColor(@ColorRes int colorId) {
        int color = CalendarApp.getContext().getResources().getColor(colorId);
        return Color.parseColor("#"+String.format("%08x", color));
    }
}
