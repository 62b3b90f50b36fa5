/*
 * Fills an intent's data uri and mime type for a file so that another app can open it, and picks
 * the uri form by platform level.
 */
package com.oblatia.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Points an intent at a file: through the app's FileProvider (authority
 * "&lt;package&gt;.fileprovider") on Android 7 and later, else as a file uri.
 */
public class FileUriUtil {
    public static void setDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        // From Android 7 (N), apps targeting it may not hand plain file uris to other apps. A
        // content uri from the provider is used instead, with read access always granted and write
        // access only when writeAble is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        setDataAndType(context, intent, type, file, writeAble);
    }
}
