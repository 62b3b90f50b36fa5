package com.oblatia.app.common.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Starting screens, plus the number and date formats of the record and chart screens.
 */
public class ActivityNavigator {
    private static final String TAG = "ActivityNavigator";

    /**
     * An intent for the screen; NEW_TASK so that a non-activity context can start it.
     */
    public static Intent createIntent(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startActivity(Context context, Class<?> activity) {
        context.startActivity(createIntent(context, activity));
    }

    public static void openActivity(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    public static void start(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void trackEvent(String event) {
        Log.d(TAG, "event: " + event);
    }

    /**
     * One decimal, rounded half up: 21.75 gives "21.8".
     */
    public static String formatDecimal(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * One decimal without a leading zero: 2.54 gives "2.5", 0.5 gives ".5" (callers put the "0"
     * before values under 1 themselves).
     */
    public static String formatFloat(float value) {
        return new DecimalFormat("#.0").format(value);
    }

    /**
     * A duration in days without a trailing ".0": "5.0" gives "5", "4.5" stays.
     */
    public static String formatDuration(String duration) {
        try {
            return new BigDecimal(duration.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return duration;
        }
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String formatMonthDay(Calendar calendar) {
        return format(calendar, "M/d");
    }

    public static String formatFullDate(Calendar calendar) {
        return format(calendar, "yyyy年M月d日");
    }

    public static String getDayString(Calendar calendar) {
        return format(calendar, "d") + "日";
    }

    public static String getWeekString(Calendar calendar) {
        return DateUtils.getWeekDay(calendar);
    }

    /**
     * A calendar as a stored timestamp; DateUtils.format reads it back.
     */
    public static String formatCalendar(Calendar calendar) {
        return calendar == null ? "" : format(calendar, DateUtils.TIMESTAMP_PATTERN);
    }

    /**
     * A server timestamp in seconds or milliseconds, as milliseconds.
     */
    public static long parseTimestamp(String timestamp) {
        long value = Long.parseLong(timestamp.trim());
        return value < 100000000000L ? value * 1000 : value;
    }
}
