package com.oblatia.sdk.common.database;

import android.net.Uri;

/**
 * Builds the content uris of a table: content://db/table (primary) or
 * content://db/table/secondary, with the selection as a query parameter.
 */
class DateUtil {
    static Uri buildPrimaryUri(String tableName, String dbName, String selection) {
        return build(tableName, dbName, selection, false);
    }

    static Uri buildSecondaryUri(String tableName, String dbName, String selection) {
        return build(tableName, dbName, selection, true);
    }

    private static Uri build(String tableName, String dbName, String selection, boolean secondary) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(dbName).appendPath(tableName);
        if (secondary) {
            builder.appendPath("secondary");
        }
        if (selection != null) {
            builder.appendQueryParameter("selection", selection);
        }
        return builder.build();
    }
}
