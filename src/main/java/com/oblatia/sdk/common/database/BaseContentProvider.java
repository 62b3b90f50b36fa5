/*
 * Exposes a database configured by a subclass through the content provider calls, with each uri's
 * first path segment used as the table name. onCreate opens and initialises the database manager
 * from the subclass's config, and every call then runs directly on that database. Each write
 * notifies observers of the uri, so cursors returned by query, which are registered on that uri,
 * can reload.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A content provider over the database its subclass configures: the uri's first path segment
 * names the table.
 */
public abstract class BaseContentProvider extends ContentProvider {
    private DatabaseManager manager;

    protected abstract DaoConfig genDaoConfig();

    @Override
    public boolean onCreate() {
        manager = DatabaseManager.openInstance(genDaoConfig()).initialize();
        // Returning false reports that the provider failed to start when no database could be
        // opened.
        return manager.getDatabase() != null;
    }

    private SQLiteDatabase db() {
        return manager.getDatabase();
    }

    private static String table(Uri uri) {
        if (uri.getPathSegments().isEmpty()) {
            throw new IllegalArgumentException("no table in " + uri);
        }
        // For example, .../notes/5 gives "notes". Later segments are ignored, so a row id in the
        // uri does not narrow a query, update or delete; only the selection does.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        notifyChange(uri);
        // A negative id means the insert failed and null is returned. Otherwise the new row id is
        // appended, so .../notes with id 7 gives .../notes/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
