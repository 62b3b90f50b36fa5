/*
 * Derives a table's layout from an entity class by reflection. The table name comes from the class
 * name. The columns come from the fields, walked from the topmost superclass down, and the result
 * is cached per class in a concurrent map. SqlBuilder and the unique-index SQL both read this
 * cached column map, so the index, the CREATE statement and the stored values agree on column
 * names.
 */
package com.oblatia.sdk.common.database.table;

import com.oblatia.sdk.common.database.annotation.MultiUnique;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads an entity class: its table is named after the class, and every non-static,
 * non-transient field of a stored type (numbers, boolean, String), its superclasses' included,
 * is a column named after the field.
 */
public class Dynamic {
    /**
     * getColumns adds an entry per class, and nothing here removes one.
     */
    private static final Map<Class<?>, Map<String, TableInfo.Column>> COLUMNS =
            new ConcurrentHashMap<Class<?>, Map<String, TableInfo.Column>>();

    public static String getTableName(Class<?> entityType) {
        // For example, com.example.User$Info gives com_example_User_Info.
        return entityType.getName().replace('.', '_').replace('$', '_');
    }

    /** The database of an entity's content uri: its package. */
    public static String getDbName(Class<?> entityType) {
        // A class with no Package object gives an empty name instead of throwing.
        return entityType.getPackage() == null ? "" : entityType.getPackage().getName();
    }

    public static boolean needCreateTable(Class<?> entityType) {
        // Null, abstract classes and interfaces all answer false.
        return entityType != null && !Modifier.isAbstract(entityType.getModifiers()) && !entityType.isInterface();
    }

    public static boolean isStoredType(Class<?> type) {
        // && binds tighter than ||, so the primitive test is one group that leaves out char and
        // void. Wrappers not listed, such as Character, are not stored either.
        return type == String.class || type.isPrimitive() && type != char.class && type != void.class
                || type == Integer.class || type == Long.class || type == Double.class || type == Float.class
                || type == Short.class || type == Byte.class || type == Boolean.class;
    }

    public static Map<String, TableInfo.Column> getColumns(Class<?> entityType) {
        Map<String, TableInfo.Column> columns = COLUMNS.get(entityType);
        // Two threads may both miss here and build a map. Both maps hold the same fields, and the
        // later put is the one kept.
        if (columns == null) {
            columns = new LinkedHashMap<String, TableInfo.Column>();
            List<Class<?>> chain = new ArrayList<Class<?>>();
            // Superclasses come first. A subclass field with the same name as an inherited one
            // replaces it in the LinkedHashMap, and the column keeps the inherited field's
            // position.
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || !isStoredType(field.getType())
                            || TableInfo.ID_COLUMN.equals(field.getName())) {
                        continue;
                    }
                    // Made accessible so that private fields can be read by getKeyValueList and
                    // SqlBuilder.
                    field.setAccessible(true);
                    columns.put(field.getName(), new TableInfo.Column(field.getName(), field));
                }
            }
            COLUMNS.put(entityType, columns);
        }
        return columns;
    }

    public static TableInfo.Column getColumn(Class<?> entityType, String columnName) {
        return getColumns(entityType).get(columnName);
    }

    public static List<String> getUniqueColumns(Class<?> entityType) {
        List<String> unique = new ArrayList<String>();
        for (TableInfo.Column column : getColumns(entityType).values()) {
            // Unique columns keep the order of the column map.
            if (column.getColumnField().isAnnotationPresent(MultiUnique.class)) {
                unique.add(column.getColumnName());
            }
        }
        return unique;
    }

    /** The unique index on the @MultiUnique columns, or null when there are none. */
    public static String getSecondarySql(Class<?> entityType) {
        List<String> unique = getUniqueColumns(entityType);
        if (unique.isEmpty()) {
            return null;
        }
        StringBuilder sql = new StringBuilder("CREATE UNIQUE INDEX IF NOT EXISTS \"idx_")
                .append(getTableName(entityType)).append("\" ON \"").append(getTableName(entityType)).append("\" (");
        for (int i = 0; i < unique.size(); i++) {
            // For example, columns a and b on table T give CREATE UNIQUE INDEX IF NOT EXISTS
            // "idx_T" ON "T" ("a", "b").
            sql.append(i == 0 ? "\"" : ", \"").append(unique.get(i)).append('"');
        }
        return sql.append(')').toString();
    }
}
