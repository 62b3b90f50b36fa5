/*
 * Wraps ORMLite DAOs to create and upgrade the calendar's tables and to run generic queries,
 * deletes and column updates on any mapped model class. queryRecords and deleteRecords both build
 * their WHERE clause through applyConditions from a ConditionList, so one filter works for reading
 * and for deleting. queryRecords also adds ordering from a ParallelStringList and optional
 * offset/limit paging. DAOs come from getDao in the parent class.
 */
package com.velnenex.calendar.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.model.MenstrualMenstrualTimeDO;
import com.velnenex.calendar.model.MilestoneModel;

import java.sql.SQLException;
import java.util.List;

public class CalendarDbHelper extends OrmLiteDatabase {

    public CalendarDbHelper(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    public void createSchema(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets this run again on an existing database without error,
            // which upgradeSchema relies on.
            TableUtils.createTableIfNotExists(connectionSource, LactationModel.class);
            TableUtils.createTableIfNotExists(connectionSource, GrowthModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ChouchouModel.class);
            TableUtils.createTableIfNotExists(connectionSource, MilestoneModel.class);
            TableUtils.createTableIfNotExists(connectionSource, MenstrualMenstrualTimeDO.class);
        } catch (SQLException e) {
            // The exception is printed and swallowed, and tables after the failing one are not
            // created.
            e.printStackTrace();
        }
    }

    @Override
    public void upgradeSchema(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Runs createSchema first so any table missing from the old database is created before the
        // version-specific step.
        createSchema(database, connectionSource);
        // Only databases older than version 19 get the ADD operation on the GrowthModel table;
        // newer ones skip it.
        if (oldVersion < 19) {
            DbUpgradeUtils.upgradeTable(database, connectionSource, GrowthModel.class, DbUpgradeUtils.OPERATION_TYPE.ADD);
        }

    }

    public <T> List<T> queryRecords(Class<T> clazz, ConditionList conditionList, ParallelStringList orderBy, boolean pageDiver, long pageSize, long pageIndex) throws SQLException {
        // A null class returns null rather than an empty list; SQLExceptions from ORMLite reach
        // the caller.
        if (clazz == null) {
            return null;
        }
        Dao<T, Integer> dao = getDao(clazz);
        QueryBuilder queryBuilder = dao.queryBuilder();
        //where
        applyConditions(conditionList, queryBuilder);
        //order by
        if (orderBy != null && orderBy.size() > 0) {
            for (int i = 0; i < orderBy.size(); i++) {
                // Each key is a column name. Boolean.valueOf makes the value "true" (any case)
                // ascending and any other text, such as "desc", descending. Keys are applied in
                // list order, so the first is the primary sort.
                queryBuilder.orderBy(orderBy.getKey(i), Boolean.valueOf(orderBy.getValue(i)));
            }
        }
        //paging
        if (pageDiver) {
            // pageIndex goes straight to offset, so it counts rows to skip, not pages: pageSize 10
            // with pageIndex 20 returns rows 21 to 30.
            queryBuilder.offset(pageIndex);
            queryBuilder.limit(pageSize);
        }

        return queryBuilder.query();
    }

    public <T> int deleteRecords(Class<T> clazz, ConditionList conditionList) throws SQLException {
        if (clazz == null) {
            // A null class deletes nothing and reports 0 rows.
            return 0;
        }
        Dao<T, Integer> dao = getDao(clazz);
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        // With a null or empty condition list no WHERE is added, and the delete removes every row
        // of the table.
        applyConditions(conditionList, deleteBuilder);
        return deleteBuilder.delete();
    }

    /**
     * Joins conditions with AND in list order: [(age,"3",">"),(name,"a","=")] becomes age > '3'
     * AND name = 'a'. bFirst keeps and() off the first condition, because ORMLite needs a clause
     * on each side of it. Values are passed as strings, and an unknown operator falls back to
     * equality. With no conditions, where() is never called and the statement has no filter.
     */
    private <T> void applyConditions(ConditionList conditionList, StatementBuilder<T, Integer> builder) throws SQLException {
        if (conditionList != null && conditionList.size() > 0) {
            Where where = builder.where();
            boolean bFirst = true;
            for (int i = 0; i < conditionList.size(); i++) {
                if (!bFirst) {
                    where.and();
                }

                switch (conditionList.getOperator(i)) {
                    case "=":
                        where.eq(conditionList.getField(i), conditionList.getValue(i));
                        break;
                    case ">":
                        where.gt(conditionList.getField(i), conditionList.getValue(i));
                        break;
                    case "<":
                        where.lt(conditionList.getField(i), conditionList.getValue(i));
                        break;
                    case ">=":
                        where.ge(conditionList.getField(i), conditionList.getValue(i));
                        break;
                    case "<=":
                        where.le(conditionList.getField(i), conditionList.getValue(i));
                        break;
                    case "!=":
                        where.ne(conditionList.getField(i), conditionList.getValue(i));
                        break;
                    default:
                        where.eq(conditionList.getField(i), conditionList.getValue(i));
                        break;
                }
                bFirst = false;
            }
        }
    }

    /**
     * Sets the column to value on every row, since no where clause is added. An SQLException is
     * printed and swallowed, so callers cannot tell that it failed.
     */
    public <T> void updateColumn(Class<T> clazz, String column, String value) {
        Dao<T, Integer> dao = getDao(clazz);
        UpdateBuilder updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue(column, value);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
