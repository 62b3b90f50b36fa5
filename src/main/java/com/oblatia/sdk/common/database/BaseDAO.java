/*
 * Maps entity objects to SQLite rows by reflection. Table and column metadata come from Dynamic
 * and TableInfo, values are gathered by SqlBuilder, and rows are read back by setting fields on a
 * newly constructed instance. Every operation first goes through table(), which runs the CREATE
 * and index statements once per class for this DAO. The identity-based calls build their WHERE
 * clause from the entity itself. Subclasses supply only the database.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.SqlBuilder;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.database.table.Dynamic;
import com.oblatia.sdk.common.database.table.KeyValue;
import com.oblatia.sdk.common.database.table.TableInfo;
import com.oblatia.sdk.core.CloseUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores entities in tables named after their classes (see {@link Dynamic}); a table is created
 * on first use. A row is identified by its row id (a {@link BaseDO}'s), else by its
 * {@link com.oblatia.sdk.common.database.annotation.MultiUnique} columns, else by a field "id".
 */
public abstract class BaseDAO {
    /**
     * Classes whose CREATE statements have already run on this DAO. The set is kept per instance,
     * so each new DAO repeats the step for a class.
     */
    private final Set<Class<?>> ensured = new HashSet<Class<?>>();

    public abstract SQLiteDatabase getDatabase();

    /**
     * Synchronized so that the check, the create and the record happen together. A class is
     * recorded only after both statements succeed, so a failed CREATE is tried again on the next
     * call.
     */
    private synchronized String table(Class<?> type) {
        String name = Dynamic.getTableName(type);
        if (!ensured.contains(type)) {
            SQLiteDatabase db = getDatabase();
            db.execSQL(SqlBuilder.buildCreateTableSqlInfo(type).getSql());
            String index = Dynamic.getSecondarySql(type);
            if (index != null) {
                db.execSQL(index);
            }
            TableInfo.get(type).setTableExists(true);
            ensured.add(type);
        }
        return name;
    }

    /**
     * With a non-null set, only those column names are kept, so update(entity, "name") writes just
     * the name column.
     */
    private static ContentValues values(Object entity, Set<String> only) {
        ContentValues values = new ContentValues();
        for (KeyValue kv : SqlBuilder.getKeyValueList(entity)) {
            if (only != null && !only.contains(kv.key)) {
                continue;
            }
            Object v = kv.value;
            if (v == null) {
                values.putNull(kv.key);
            } else if (v instanceof Integer) {
                values.put(kv.key, (Integer) v);
            } else if (v instanceof Long) {
                values.put(kv.key, (Long) v);
            } else if (v instanceof Double) {
                values.put(kv.key, (Double) v);
            } else if (v instanceof Float) {
                values.put(kv.key, (Float) v);
            } else if (v instanceof Short) {
                values.put(kv.key, (Short) v);
            } else if (v instanceof Byte) {
                values.put(kv.key, (Byte) v);
            } else {
                // Any other non-null value, including a Boolean, is stored as its String.valueOf
                // text.
                values.put(kv.key, String.valueOf(v));
            }
        }
        return values;
    }

    /** The WHERE clause that finds this entity's row, or null when it has no identity. */
    private static WhereBuilder identity(Object entity) {
        // The row id is used only when it is positive, that is, after insert or read has set it. A
        // fresh BaseDO falls through to the unique columns.
        if (entity instanceof BaseDO && ((BaseDO) entity).getRowId() > 0) {
            return WhereBuilder.create(TableInfo.ID_COLUMN, "=", ((BaseDO) entity).getRowId());
        }
        List<String> columns = Dynamic.getUniqueColumns(entity.getClass());
        // Falls back to a column "id" only when no MultiUnique columns are declared. With neither,
        // columns stays empty and null is returned.
        if (columns.isEmpty() && Dynamic.getColumn(entity.getClass(), "id") != null) {
            columns = Arrays.asList("id");
        }
        // Chains one equality per column using the entity's own field values, so unique (userId,
        // day) gives userId = … AND day = ….
        WhereBuilder where = null;
        for (String column : columns) {
            Object value;
            try {
                value = Dynamic.getColumn(entity.getClass(), column).getColumnField().get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            where = where == null ? WhereBuilder.create(column, "=", value) : where.and(column, "=", value);
        }
        return where;
    }

    /** Inserts the entity; returns its row id, or -1. */
    public long insert(Object entity) {
        // If the row id returned is above zero, it is copied back into a BaseDO so that later
        // identity calls find the row.
        long rowId = getDatabase().insert(table(entity.getClass()), null, values(entity, null));
        if (rowId > 0 && entity instanceof BaseDO) {
            ((BaseDO) entity).setRowId(rowId);
        }
        return rowId;
    }

    /** Inserts every entity in one transaction; returns how many were inserted. */
    public int insertAll(List<?> entities) {
        int count = 0;
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getDatabase();
        // An entity whose insert returns -1 is not counted and does not stop the rest. An
        // exception skips setTransactionSuccessful, so endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (insert(entity) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Updates the entity's row when it has one, else inserts it; returns the rows written. */
    public int insertOrUpdate(Object entity) {
        WhereBuilder where = identity(entity);
        // Tries an update first. When no row matches, or the entity has no identity, it falls
        // through to insert, so an identity pointing at a missing row produces a new row.
        if (where != null && update(entity, where) > 0) {
            return 1;
        }
        return insert(entity) > 0 ? 1 : 0;
    }

    public int insertOrUpdateAll(List<?> entities) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                count += insertOrUpdate(entity);
            }
        }
        return count;
    }

    /** Writes the given columns (all when none are given) to the rows the clause finds. */
    public int update(Object entity, WhereBuilder where, String... columns) {
        // Null or empty columns give a null set, which means every column is written.
        Set<String> only = columns == null || columns.length == 0 ? null : new HashSet<String>(Arrays.asList(columns));
        return getDatabase().update(table(entity.getClass()), values(entity, only),
                where == null ? null : where.getClause(), where == null ? null : where.getArgs());
    }

    /** Writes the given columns (all when none are given) to the entity's own row. */
    public int update(Object entity, String... columns) {
        WhereBuilder where = identity(entity);
        // Without identity, nothing is written and 0 is returned, rather than the whole table
        // being updated.
        return where == null ? 0 : update(entity, where, columns);
    }

    public int updateAll(List<?> entities, String... columns) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                count += update(entity, columns);
            }
        }
        return count;
    }

    /** Deletes the entity's row (or, without identity, the rows equal to it in every column). */
    public int delete(Object entity) {
        WhereBuilder where = identity(entity);
        if (where == null) {
            // Without identity, matches on every column value, so all rows equal to the entity in
            // every column are deleted.
            for (KeyValue kv : SqlBuilder.getKeyValueList(entity)) {
                where = where == null ? WhereBuilder.create(kv.key, "=", kv.value) : where.and(kv.key, "=", kv.value);
            }
        }
        return delete(entity.getClass(), where);
    }

    public int delete(Class<?> type, WhereBuilder where) {
        // A null where deletes every row of the table, as deleteAll(Class) does.
        return getDatabase().delete(table(type), where == null ? null : where.getClause(),
                where == null ? null : where.getArgs());
    }

    public int deleteAll(Class<?> type) {
        return getDatabase().delete(table(type), null, null);
    }

    public int deleteAll(List<?> entities) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                count += delete(entity);
            }
        }
        return count;
    }

    public <T> List<T> queryAll(Class<T> type) {
        return query(type, Selector.from(type));
    }

    public <T> T queryEntity(Class<T> type, Selector selector) {
        // Limits the selector to one row before querying, and returns null when nothing matches.
        List<T> list = query(type, selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> query(Class<T> type, Selector selector) {
        WhereBuilder where = selector == null ? null : selector.getWhere();
        StringBuilder order = new StringBuilder();
        if (selector != null && selector.getOrderByList() != null) {
            for (Selector.OrderBy orderBy : selector.getOrderByList()) {
                // Joins the text of each OrderBy with ", ".
                order.append(order.length() == 0 ? "" : ", ").append(orderBy);
            }
        }
        String limit = null;
        if (selector != null && selector.getLimit() > 0) {
            // SQLite accepts "offset,count" in LIMIT, so offset 20 with limit 10 gives "20,10". An
            // offset without a positive limit is dropped.
            limit = selector.getOffset() > 0 ? selector.getOffset() + "," + selector.getLimit()
                    : String.valueOf(selector.getLimit());
        }
        Cursor cursor = getDatabase().query(table(type), null, where == null ? null : where.getClause(),
                where == null ? null : where.getArgs(), null, null,
                order.length() == 0 ? null : order.toString(), limit);
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                result.add(read(type, cursor));
            }
        } finally {
            // Closes the cursor even when read() throws for a row.
            CloseUtils.closeQuietly(cursor);
        }
        return result;
    }

    private static <T> T read(Class<T> type, Cursor cursor) {
        try {
            // Needs a no-argument constructor, which may be private because of setAccessible.
            // Without one, the failure is wrapped below.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Map.Entry<String, TableInfo.Column> entry : Dynamic.getColumns(type).entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                // A column that is missing from the result or is NULL leaves the field at its
                // constructor default.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = entry.getValue().getColumnField();
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    // Cursor has no getByte, so the int is narrowed, and 300 becomes 44.
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                }
            }
            // Reads the row id column so that a BaseDO read from the table can later be updated or
            // deleted by identity.
            if (entity instanceof BaseDO) {
                ((BaseDO) entity).setRowId(cursor.getLong(cursor.getColumnIndex(TableInfo.ID_COLUMN)));
            }
            return entity;
        } catch (Exception e) {
            // Any reflection or cursor failure surfaces as an unchecked exception naming the
            // entity class.
            throw new IllegalStateException("cannot read " + type.getName(), e);
        }
    }
}
