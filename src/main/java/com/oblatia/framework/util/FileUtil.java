package com.oblatia.framework.util;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders for downloads and saved files (in its external files area, or the
 * internal one when that is absent; downloads in its cache folder, where the download manager
 * writes without the storage permission). The folders are created on first use.
 */
public class FileUtil {
    static File dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getDownloadDirPath(Context context) {
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir(Context context) {
        return getDownloadDirPath(context);
    }

    public static String getDownloadPath(Context context) {
        return getDownloadDirPath(context);
    }

    public static File getSaveDir(Context context) {
        return dir(context, "save");
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getStorageDir(Context context) {
        return dir(context, "storage");
    }

    public static String getDataDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getPackageDir(Context context, String packageName) {
        return dir(context, packageName).getAbsolutePath();
    }
}
