/*
 * Turns an entity class into a CREATE TABLE statement and an entity object into column/value
 * pairs. Both come from the column map that Dynamic reads by reflection, so the table layout and
 * the values use the same columns in the same order.
 */
package com.oblatia.sdk.common.database.sqlite;

import com.oblatia.sdk.common.database.table.Dynamic;
import com.oblatia.sdk.common.database.table.KeyValue;
import com.oblatia.sdk.common.database.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** Builds the SQL of an entity's table and reads an entity's column values. */
public class SqlBuilder {

    public static SqlInfo buildCreateTableSqlInfo(Class<?> entityType) {
        // Every table starts with the autoincrement row id, and IF NOT EXISTS lets the statement
        // run again on an existing table without error.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(Dynamic.getTableName(entityType)).append("\" (\"")
                .append(TableInfo.ID_COLUMN).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (TableInfo.Column column : Dynamic.getColumns(entityType).values()) {
            sql.append(", \"").append(column.getColumnName()).append("\" ")
                    .append(columnType(column.getColumnField().getType()));
        }
        // For example, a class with only a String field name gives CREATE TABLE IF NOT EXISTS
        // "pkg_Cls" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
        return new SqlInfo(sql.append(')').toString());
    }

    static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Integral types and boolean both fall through to INTEGER, which matches booleans being
        // stored as 1 or 0.
        return "INTEGER";
    }

    /** Each column's value in the entity; a boolean is stored as 1 or 0. */
    public static List<KeyValue> getKeyValueList(Object entity) {
        List<KeyValue> values = new ArrayList<KeyValue>();
        for (TableInfo.Column column : Dynamic.getColumns(entity.getClass()).values()) {
            try {
                Object value = column.getColumnField().get(entity);
                if (value instanceof Boolean) {
                    value = ((Boolean) value) ? 1 : 0;
                }
                values.add(new KeyValue(column.getColumnName(), value));
            } catch (IllegalAccessException e) {
                // getColumns made each field accessible, so this is not expected; it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
        return values;
    }
}
