/*
 * Builds file paths for pictures under the app's files and cache directories, and full urls for
 * uploaded picture names. Each path getter creates its directory as a side effect.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its pictures: originals in files/images, compressed copies in the cache,
 * work copies in cache/temp; an uploaded picture's address is the upload host plus its name.
 */
public class FileStorage {
    static final String UPLOAD_HOST = "https://uploads.example/";

    /**
     * Creates missing directories and returns the directory even when mkdirs fails, so a later
     * write may be the first thing to fail.
     */
    private static File dir(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getFile(Context context, String name) {
        // Originals go under files/images, which the system does not clear the way it can clear
        // the cache.
        return new File(dir(context.getFilesDir(), "images"), name);
    }

    public static String getImageFilePath(Context context, String name) {
        return getFile(context, name).getAbsolutePath();
    }

    public static File getCacheFile(Context context, String name) {
        // Same name, but under cache/images, so a cached copy and its original can share a file
        // name.
        return new File(dir(context.getCacheDir(), "images"), name);
    }

    public static String getCachePath(Context context, String name) {
        return getCacheFile(context, name).getAbsolutePath();
    }

    public static String getTempPath(Context context, String name) {
        // Work copies go in cache/temp, apart from the cached images.
        return new File(dir(context.getCacheDir(), "temp"), name).getAbsolutePath();
    }

    public static String getUrl(String name) {
        if (name == null) {
            return null;
        }
        // Absolute http or https addresses pass through unchanged; a bare name such as "a.jpg"
        // becomes UPLOAD_HOST followed by "a.jpg".
        return name.startsWith("http://") || name.startsWith("https://") ? name : UPLOAD_HOST + name;
    }

    public static String getImageUrl(String name) {
        // Gives the same result as getUrl, as does getFileName below, which returns a url rather
        // than a file name.
        return getUrl(name);
    }

    public static String getFileName(String name) {
        return getUrl(name);
    }
}
