/*
 * Passes one file's absolute path to the media scanner so the gallery lists it; a null context or
 * file does nothing.
 */
package com.oblatia.framework.ui.photo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Makes a saved image visible in the gallery. */
public class PhotoScanner {
    public static void scanFile(Context context, File file) {
        if (context != null && file != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }
}
