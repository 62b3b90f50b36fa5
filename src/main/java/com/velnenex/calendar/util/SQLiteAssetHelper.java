/*
 * Opens a prebuilt database by copying the asset of the same name into place before the first
 * read. Only getReadableDatabase does the copy, so it must be the first way the database is
 * opened. onCreate and onUpgrade are empty, so the copied file's schema and data stay as shipped.
 */
package com.velnenex.calendar.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open helper for a read-only database shipped in the assets: on first open the asset of the
 * same name is copied to the app's database folder.
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {
    private final Context context;
    private final String name;

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        File file = context.getDatabasePath(name);
        // Copies only when no file exists, so an existing file is never replaced by the asset.
        if (!file.exists()) {
            copyAsset(file);
        }
        return super.getReadableDatabase();
    }

    private void copyAsset(File file) {
        // Creates the databases folder, which may not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Removes the partial file so that the next open retries the copy instead of opening a
            // truncated database.
            file.delete();
            throw new IllegalStateException("Missing asset database " + name, e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
