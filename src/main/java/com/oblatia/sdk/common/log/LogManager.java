package com.oblatia.sdk.common.log;

import android.content.Context;

import com.oblatia.sdk.core.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Switches the app log on or off and, when asked, keeps its lines for the log file
 * (files/log/app.log), written on flush.
 */
public class LogManager {
    private static final List<String> pending = new ArrayList<String>();
    private static File logFile;

    public static void init(Context context, boolean enabled, boolean saveToFile) {
        Logger2.setEnabled(enabled);
        synchronized (pending) {
            logFile = saveToFile && context != null ? new File(new File(context.getFilesDir(), "log"), "app.log") : null;
            pending.clear();
        }
    }

    /** Keeps a line for the file (when a file is kept). */
    public static void append(String tag, String text) {
        synchronized (pending) {
            if (logFile != null) {
                pending.add(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + ' ' + tag + ": " + text);
            }
        }
    }

    /** Appends the kept lines to the log file. */
    public static void flush() {
        List<String> lines;
        File file;
        synchronized (pending) {
            if (logFile == null || pending.isEmpty()) {
                return;
            }
            lines = new ArrayList<String>(pending);
            pending.clear();
            file = logFile;
        }
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file, true);
            for (String line : lines) {
                out.write((line + '\n').getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
