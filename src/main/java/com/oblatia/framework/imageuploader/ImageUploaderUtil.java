package com.oblatia.framework.imageuploader;

import android.content.Context;

/**
 * A picture's local copies and address, as {@link FileStorage} keeps them.
 */
public class ImageUploaderUtil {
    public static String getCompressedPath(Context context, String name) {
        return FileStorage.getCachePath(context, name);
    }

    public static String getLocalPath(Context context, String name) {
        return FileStorage.getImageFilePath(context, name);
    }

    public static String getUrl(String name) {
        return FileStorage.getUrl(name);
    }
}
