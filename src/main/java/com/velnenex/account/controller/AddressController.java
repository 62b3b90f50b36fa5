/*
 * Gives read-only access to a bundled SQLite table of regions. On first use the raw resource is
 * copied into a file, and then the file is opened. The copy runs as a background IO task, and the
 * database field is only set when the copy succeeds, so until then every query finds it null and
 * returns an empty list or "". The query methods read codenum and name from my_region. They select
 * rows by pid to get child regions, where 0 means top level, or by codenum for one name.
 */
package com.velnenex.account.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.ui.model.RegionModel;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址解析器，对地址库进行解析
 *
 */
public class AddressController {

    private static AddressController instance;
    private String TAG = "AddressController";
    /**
     * Stays null until the file has been opened. Every query checks it first.
     */
    private SQLiteDatabase database;

    public static AddressController getInstance() {
        if (instance == null) {
            instance = new AddressController();
        }
        return instance;
    }

    /**
     * 打开地址数据库
     */
    public void openAddressDatabase(Context context) {
        try {

            File file = FileStorage.getFile(context, "temp_address_new.db");
            // createNewFile reserves the path, then the copy fills it. If the copy fails the file
            // is deleted, so the next call tries the copy again instead of opening an empty file.
            if (!file.exists()) {
                file.createNewFile();
                copyAddressDatabase(context, file);
            } else {
                Logger2.info(TAG, "地址文件已经存在" + file.getAbsolutePath());
                // An existing file is opened at once and synchronously. It is assumed to be a
                // complete copy from an earlier run.
                database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info(TAG, "拷贝失败");
        }
    }

    /**
     * 异步拷贝地址数据库
     */
    private void copyAddressDatabase(final Context context, final File file) {
        AsyncTaskManager.addIoTaskWithMsg(context, null, new AsyncTaskManager.TaskCallback() {

            @Override
            public void onFinish(Object data) {
                // onExcute always returns a boolean status, so this cast receives true or false.
                boolean status = (Boolean) data;
                if (status) {
                    // The database is opened only after the whole resource has been written,
                    // read-only and without localized collators.
                    database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                            SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                }
            }

            @Override
            public Object onExcute() {
                boolean status = false;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    Logger2.info(TAG, "地址文件不存在，进行拷贝");
                    inputStream = context.getResources().openRawResource(
                            R.raw.china_address);
                    fileOutputStream = new FileOutputStream(file);
                    // The resource is copied in 1024-byte chunks, writing only the bytes read each
                    // time. For example, 2500 bytes are written as 1024, 1024 and 452.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    Logger2.info(TAG, "拷贝成功");
                    // The stream is closed before status is set, so a failure while closing leaves
                    // status false and the file gets deleted. closeQuietly then closes it a second
                    // time.
                    fileOutputStream.close();
                    status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(fileOutputStream);
                    // Removes a partial or empty copy after any failure.
                    if (!status) {
                        file.delete();
                    }
                }
                return status;
            }
        });
    }

    /**
     * Does nothing for null and swallows any exception from close, so cleanup in a finally block
     * cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 查询pid为0的顶级行政单位
     */
    public List<RegionModel> getProvinces() {
        List<RegionModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database == null) return list;
            // Rows with pid 0 have no parent, so they are the top-level regions.
            cursor = database.rawQuery("select * from my_region where pid=0", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RegionModel region = new RegionModel();
                    region.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                    region.name = cursor.getString(cursor.getColumnIndex("name"));
                    // A null or empty name is replaced with "", so callers never get a null name.
                    if (StringUtils.isEmpty(region.name)) {
                        region.name = "";
                    }
                    list.add(region);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally whether the loop finished or threw. An error returns
            // the rows collected so far.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询下一级行政单位
     */
    public List<RegionModel> getChildRegions(int code) {
        List<RegionModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database == null) return list;
            // The int code is put straight into the query text. For example, code 5 gives "select
            // * from my_region where pid=5", which returns the regions directly under 5.
            cursor = database.rawQuery("select * from my_region where pid=" + code, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RegionModel region = new RegionModel();
                    region.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                    region.name = cursor.getString(cursor.getColumnIndex("name"));
                    if (StringUtils.isEmpty(region.name)) {
                        region.name = "";
                    }
                    list.add(region);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public String getRegionNameByCode(int code) {
        Cursor cursor = null;
        try {
            if (database == null) return "";
            // Only the first matching row is read. No match, an empty name, a closed database or
            // an exception all give "".
            cursor = database.rawQuery("select * from my_region where codenum=" + code, null);
            if (cursor != null && cursor.moveToFirst()) {
                RegionModel region = new RegionModel();
                region.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                region.name = cursor.getString(cursor.getColumnIndex("name"));
                if (!StringUtils.isEmpty(region.name)) {
                    return region.name;
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }
    /**
     * Returns the children of parentCode, built row by row like getChildRegions, with the same
     * empty-list result when the database is not open.
     */
    public List<RegionModel> getChildRegionList(int parentCode) {
        List<RegionModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database == null) return list;
            cursor = database.rawQuery(
                    "select * from my_region where pid=" + parentCode, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RegionModel region = new RegionModel();
                    region.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                    region.name = cursor.getString(cursor.getColumnIndex("name"));
                    if (StringUtils.isEmpty(region.name)) {
                        region.name = "";
                    }
                    list.add(region);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
