/*
 * Stores each user's reminders in a SQLite table, xiyu_reminder in reminder.db, through the inner
 * ReminderDbHelper. Writes go through buildValues or an equivalent inline mapping, and reads go
 * through readCursor. Every method filters or stamps rows with a user id, except updateUserId,
 * which reassigns all rows. Failures are caught and printed, then turned into -1, null, false or
 * an empty list rather than thrown.
 */
package com.velnenex.menstrualcycle.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblatia.app.common.util.SqlColumnUtil;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.menstrualcycle.ui.reminder.ReminderModel;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderDao {

    /**
     * Used both as the database file name and as the log tag for insertAll.
     */
    private final String dbName = "reminder.db";
    private final String upgradeMessage = "";
    /**
     * Column name constants: each field's value is the SQL column name it is used for.
     */
    private final String userId = "user_id";
    private final String type = "type";
    private final String content = "content";
    private final String time = "time";
    private final String isopen = "isopen";
    private final String computedate = "computedate";
    private final String reminder_time = "reminder_time";
    private final String text1 = "text1";
    private final String text2 = "text2";
    private final String text3 = "text3";

    private final String table_name = "xiyu_reminder";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older schema.
     */
    private final int version = 2;
    /**
     * id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
     * buildValues always does. The column order here is what readCursor's positional reads rely
     * on.
     */
    private final String create_table_sql = "create table xiyu_reminder(" +
            "id integer primary key," +
            type + " integer," +
            time + " long," +
            isopen + " integer," +
            content + " varchar," +
            computedate + " varchar," +
            reminder_time + " varchar," +
            userId + " integer," +
            text1 + " varchar," +
            text2 + " varchar," +
            text3 + " integer)";

    private Context context = null;
    private ReminderDbHelper dbHelper = null;

    /**
     * context is assigned before the helper is built because onUpgrade reads it.
     */
    public ReminderDao(Context context) {
        this.context = context;
        dbHelper = new ReminderDbHelper(this.context);
    }

    /**
     * 插入
     */
    public long insert(ReminderModel model, int userId) {
        long ret = -1;
        if (model == null)
            return ret;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The single insert is wrapped in a transaction. endTransaction in finally commits
            // only if setTransactionSuccessful was reached.
            db.beginTransaction();
            ret = db.insert(table_name, null, buildValues(model, userId));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        } finally {
            try {
                assert db != null;
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Inserts all models in one transaction and returns their ids in list order. A null or empty
     * list returns null, not an empty array.
     */
    public Long[] insertAll(List<ReminderModel> list, int userId) {
        Long ret[] = null;
        if (list == null || list.size() == 0)
            return ret;
        int size = list.size();
        ret = new Long[size];
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < size; i++) {
                long id = db.insert(table_name, null, buildValues(list.get(i), userId));
                Logger2.log(dbName, "插入返回ID为：" + id);
                ret[i] = id;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                assert db != null;
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Maps a model to column values including the owning user id. id is left out so SQLite assigns
     * it. time is omitted when calendar is null, leaving the column null. text1 to text3 are never
     * written.
     */
    private ContentValues buildValues(ReminderModel model, int userId) {
        ContentValues values = new ContentValues();
        values.put(type, model.type);
        values.put(content, model.content);
        values.put(computedate, model.computeDate);
        if (model.calendar != null) {
            values.put(time, model.calendar.getTime().getTime());
        }
        values.put(isopen, model.open ? 1 : 0);
        values.put(reminder_time, model.reminderTime);
        values.put(this.userId, userId);

        return values;
    }

    /**
     * Deletes every reminder of the given type owned by the user. It returns true only if at least
     * one row was removed, and false on zero rows or an exception.
     */
    public boolean deleteByType(int type, int userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;
        try {
            count = db.delete(table_name, this.type + " =" + type + " and " + this.userId + "=" + userId, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                assert db != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count > 0 ? true : false;
    }

    /**
     * Deletes the row only when both the id and the owner match, so another user's row with that
     * id is left alone.
     */
    public boolean deleteById(long id, int userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;
        try {
            count = db.delete(table_name, "id=" + id + " and " + this.userId + "=" + userId, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                assert db != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count > 0 ? true : false;
    }

    /**
     * Rewrites the reminder's fields, matched by id and owner. user_id itself is not in the
     * values, so ownership never changes. time is left unchanged when calendar is null. It returns
     * true only if a row matched.
     */
    public boolean update(ReminderModel model, int userId) {
        if (model == null)
            return false;
        boolean ret = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(type, model.type);
            values.put(content, model.content);
            values.put(computedate, model.computeDate);
            if (model.calendar != null) {
                values.put(time, model.calendar.getTime().getTime());
            }
            values.put(isopen, model.open ? 1 : 0);
            values.put(reminder_time, model.reminderTime);
            int count = db.update(table_name, values, "id=" + model.id + " and user_id=" + userId, null);
            ret = count <= 0 ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                assert db != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns the first matching row, or null when none match or the query throws.
     */
    public ReminderModel queryById(long id, int userId) {
        Cursor cursor = null;
        List<ReminderModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from " + table_name + " where id=" + id + " and user_id=" + userId, null);
            list = readCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Returns all of the user's reminders of the given type, or an empty list on no match or
     * error.
     */
    public List<ReminderModel> queryByType(int type, int userId) {
        Cursor cursor = null;
        List<ReminderModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from " + table_name + " where " + this.type + "=" + type + " and user_id=" + userId, null);
            list = readCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            try {
                assert db != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns every reminder owned by the user; any exception yields an empty list.
     */
    public ArrayList<ReminderModel> queryByUser(int userId) {
        Cursor cursor = null;
        ArrayList<ReminderModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from " + table_name + " where user_id=" +userId, null);
            Logger2.log(dbName + cursor.getCount());
            list = readCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            try {
                assert db != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads columns by position in select * order: id, type, time, isopen, content, computedate,
     * reminder_time. getColumnIndex(getColumnName(i)) resolves back to i. A null time reads as 0
     * and becomes a calendar at the epoch. isopen maps to true only for the value 1.
     */
    private ArrayList<ReminderModel> readCursor(Cursor cursor) {
        ArrayList<ReminderModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ReminderModel model = new ReminderModel();
                model.id = cursor.getLong(cursor.getColumnIndex(cursor.getColumnName(0)));
                model.type = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(1)));
                model.setType(model.type);
                long timeValue = cursor.getLong(cursor.getColumnIndex(cursor.getColumnName(2)));
                Date date = new Date(timeValue);
                Calendar cd = Calendar.getInstance();
                cd.setTime(date);
                model.calendar = cd;

                int openValue = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(3)));
                model.open = openValue == 1 ? true : false;

                model.content = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));

                model.computeDate = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));

                model.reminderTime = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6)));

                list.add(model);
            } while (cursor.moveToNext());
        }
        return list;
    }


    /**
     * 更新用户id
     */
    public void updateUserId(int userId) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL("update " + table_name + " set user_id = " + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates the table on first open and upgrades older databases in place. Outer-class constants
     * supply the name, version and schema.
     */
    private class ReminderDbHelper extends SQLiteOpenHelper {

        public ReminderDbHelper(Context context) {
            super(context, dbName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(create_table_sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Logger2.log("SqliteHelper", upgradeMessage);
                if (!(SqlColumnUtil.columnExists(db, table_name, userId))) {
                    SqlColumnUtil.addColumn(db, table_name, userId, "integer");
                    db.execSQL("update " + table_name + " set user_id = " + UserController.getInstance().getUserIdentity(context));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
