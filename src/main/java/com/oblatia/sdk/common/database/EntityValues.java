/*
 * Converts entity objects into ContentValues keyed by column name, builds content URIs for an
 * entity's table and database, and builds the ORDER BY, LIMIT and OFFSET text for a Selector.
 * Column values come from SqlBuilder's key-value list for the entity. The declared type of each
 * matching entity field, found through Dynamic, picks the ContentValues put overload. Columns
 * whose field type is none of the handled types are logged and left out.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentValues;
import android.net.Uri;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.SqlBuilder;
import com.oblatia.sdk.common.database.table.Dynamic;
import com.oblatia.sdk.common.database.table.KeyValue;
import com.oblatia.sdk.common.database.table.TableInfo;
import com.oblatia.sdk.core.Logger2;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

public class EntityValues {

    /**
     * 构建ContentValue
     *
     * @param entity
     * @param ignoreId
     * @return
     */
    public static ContentValues toContentValues(Object entity, boolean ignoreId) {
        ContentValues values = new ContentValues();
        Class<?> entityType = entity.getClass();
        List<KeyValue> columns = SqlBuilder.getKeyValueList(entity);

        // 将实体对象转换成键值列表，键对应表字段，值为对象的字段值
        try {
            for (KeyValue column : columns) {
                // With ignoreId set, the primary-key column is skipped, so the result holds no
                // value for the id column.
                if (ignoreId && column.key.equals(TableInfo.get(entityType).id.getColumnName()))
                    continue;
                Field field = Dynamic.getColumn(entityType, column.key).getColumnField();
                Object fieldValue = column.value;
                // The field's declared type, not the runtime value, chooses the overload, so
                // column.value must already have the matching boxed type. Boolean fields are put
                // as Integer, so their value is expected to arrive as one.
                Class fieldClass = field.getType();
                if (fieldClass == String.class) {
                    values.put(column.key, (String) fieldValue);
                } else if (fieldClass == long.class || fieldClass == Long.class) {
                    values.put(column.key, (Long) fieldValue);
                } else if (fieldClass == double.class || fieldClass == Double.class) {
                    values.put(column.key, (Double) fieldValue);
                } else if (fieldClass == int.class || fieldClass == Integer.class) {
                    values.put(column.key, (Integer) fieldValue);
                } else if (fieldClass == boolean.class || fieldClass == Boolean.class) {
                    values.put(column.key, (Integer) fieldValue);
                } else if (fieldClass == byte.class || fieldClass == Byte.class) {
                    values.put(column.key, (Byte) fieldValue);
                } else if (fieldClass == float.class || fieldClass == Float.class) {
                    values.put(column.key, (Float) fieldValue);
                } else if (fieldClass == short.class || fieldClass == Short.class) {
                    values.put(column.key, (Short) fieldValue);
                } else {
                    Logger2.log("没有对应的类型");
                }
            }
        } catch (Exception e) {
            // Conversion stops at the first exception, and the columns already put stay in the
            // returned values.
            e.printStackTrace();
        }
        return values;
    }

    public static Uri buildUri(Object entity, int action, String selection) {
        String tableName = Dynamic.getTableName(entity.getClass());
        String dbName = Dynamic.getDbName(entity.getClass());
        // UriAction.PRIMARY selects the primary URI builder; any other action value uses the
        // secondary one.
        Uri uri = action == UriAction.PRIMARY ? DateUtil.buildPrimaryUri(tableName, dbName, selection)
                : DateUtil.buildSecondaryUri(tableName, dbName, selection);
        return uri;
    }

    /**
     * 构建排序条件
     *
     * @param clazz
     * @param cursor
     * @return
     */
    public static String buildOrderClause(Class<?> clazz, Selector cursor) {
        // Example: two orders, a limit of 10 and an offset of 20 give the two order strings joined
        // by a comma, followed by " LIMIT 10 OFFSET 20".
        List<Selector.OrderBy> orders = cursor.getOrderByList();
        int limit = cursor.getLimit();
        int offset = cursor.getOffset();

        StringBuilder orderBuilder = new StringBuilder();
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                orderBuilder.append(orders.get(i).toString());
                if (i < orders.size() - 1) {
                    orderBuilder.append(",");
                }
            }
        } else {
            // Without an order list the id column is sorted ascending; for an id column named id
            // the clause is "id ASC".
            orderBuilder.append(TableInfo.get(clazz).id.getColumnName());
            orderBuilder.append(" ASC");
        }

        // OFFSET is added only with a positive limit; a limit of 0 or below drops both, so an
        // offset given alone has no effect.
        if (limit > 0) {
            orderBuilder.append(" LIMIT ").append(limit);
            if (offset > 0) {
                orderBuilder.append(" OFFSET ").append(offset);
            }
        }

        return orderBuilder.toString();
    }

    /**
     * Works like toContentValues, but keeps only the keys in columnSet, and a null set keeps every
     * column. The caller supplies the key-value list, there is no ignoreId step, and exceptions
     * are not caught here but reach the caller.
     */
    public static ContentValues toFilteredValues(Object entity, HashSet<String> columnSet, List<KeyValue> columns) {
        ContentValues values = new ContentValues();
        Class<?> entityType = entity.getClass();
        for (KeyValue column : columns) {
            if (columnSet != null && !columnSet.contains(column.key))
                continue;

            Field field = Dynamic.getColumn(entityType, column.key).getColumnField();
            Object fieldValue = column.value;
            Class fieldClass = field.getType();
            if (fieldClass == String.class) {
                values.put(column.key, (String) fieldValue);
            } else if (fieldClass == long.class || fieldClass == Long.class) {
                values.put(column.key, (Long) fieldValue);
            } else if (fieldClass == double.class || fieldClass == Double.class) {
                values.put(column.key, (Double) fieldValue);
            } else if (fieldClass == int.class || fieldClass == Integer.class) {
                values.put(column.key, (Integer) fieldValue);
            } else if (fieldClass == boolean.class || fieldClass == Boolean.class) {
                values.put(column.key, (Integer) fieldValue);
            } else if (fieldClass == byte.class || fieldClass == Byte.class) {
                values.put(column.key, (Byte) fieldValue);
            } else if (fieldClass == float.class || fieldClass == Float.class) {
                values.put(column.key, (Float) fieldValue);
            } else if (fieldClass == short.class || fieldClass == Short.class) {
                values.put(column.key, (Short) fieldValue);
            } else {
                Logger2.log("没有对应的类型");
            }
        }
        return values;

    }
}
