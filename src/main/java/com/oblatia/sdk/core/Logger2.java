package com.oblatia.sdk.core;

import android.util.Log;

/**
 * The app's log facade. Every call takes an optional tag, a message and optional format
 * arguments; a Throwable among the arguments is logged with its stack trace.
 */
public class Logger2 {
    private static final String DEFAULT_TAG = "Logger2";
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void logWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void print(Object msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void print(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logEvent(Object msg) {
        write(Log.INFO, "Event", msg, null);
    }

    public static void logError(Object msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void logError(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void c(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void c(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void d(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void verbose(String tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void trace(String tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void i(Object msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void info(Object msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void warn(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void e(Object msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    /** Formats msg with the non-Throwable args (when any) and logs it at the given priority. */
    static void write(int priority, String tag, Object msg, Object[] args) {
        if (!enabled) {
            return;
        }
        String text = String.valueOf(msg);
        Throwable throwable = null;
        if (args != null && args.length > 0) {
            java.util.List<Object> formatArgs = new java.util.ArrayList<Object>();
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    throwable = (Throwable) arg;
                } else if (!(arg instanceof Object[] && ((Object[]) arg).length == 0)) {
                    formatArgs.add(arg);
                }
            }
            if (!formatArgs.isEmpty()) {
                try {
                    text = String.format(text, formatArgs.toArray());
                } catch (Exception formatError) {
                    text = text + " " + formatArgs;
                }
            }
        }
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
        com.oblatia.sdk.common.log.LogManager.append(tag == null ? DEFAULT_TAG : tag, text);
    }
}
