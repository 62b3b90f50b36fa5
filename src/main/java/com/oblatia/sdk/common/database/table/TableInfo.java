/*
 * Keeps one TableInfo per entity class in a static concurrent map. Each entry records the table
 * name, the row-id column and a flag for whether the table exists. removeTable drops cached
 * entries, so the next get starts over with the flag false.
 */
package com.oblatia.sdk.common.database.table;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What is known of an entity's table: its name, its id column and whether it exists. */
public class TableInfo {
    /** The row id column every table has. */
    public static final String ID_COLUMN = "_id";
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    /** One column: its name and the field that holds it (null for the row id). */
    public static class Column {
        private final String columnName;
        private final Field columnField;

        public Column(String columnName, Field columnField) {
            this.columnName = columnName;
            this.columnField = columnField;
        }

        public String getColumnName() {
            return columnName;
        }

        public Field getColumnField() {
            return columnField;
        }
    }

    public final String tableName;
    public final Column id;
    /**
     * volatile, so a flag set on one thread is seen on others; it starts false.
     */
    private volatile boolean tableExists;

    private TableInfo(Class<?> entityType) {
        this.tableName = Dynamic.getTableName(entityType);
        // The id column has no field; the row id is held in BaseDO's _id, which Dynamic skips as a
        // column.
        this.id = new Column(ID_COLUMN, null);
    }

    public static TableInfo get(Class<?> entityType) {
        TableInfo info = TABLES.get(entityType);
        // Under racing first calls each caller may build its own instance, and the later put is
        // the one kept.
        if (info == null) {
            info = new TableInfo(entityType);
            TABLES.put(entityType, info);
        }
        return info;
    }

    public static void removeTable(Class<?> entityType) {
        TABLES.remove(entityType);
    }

    public static void removeTable(String tableName) {
        // Scans every entry and removes each class whose table name matches, since two classes can
        // share a name, such as a.B_C and a.B$C.
        Iterator<Map.Entry<Class<?>, TableInfo>> it = TABLES.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().tableName.equals(tableName)) {
                it.remove();
            }
        }
    }

    public boolean isTableExists() {
        return tableExists;
    }

    public void setTableExists(boolean tableExists) {
        this.tableExists = tableExists;
    }
}
