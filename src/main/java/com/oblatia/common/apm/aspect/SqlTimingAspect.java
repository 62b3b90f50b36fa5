/*
 * Times SQLiteDatabase insert, delete, update, query, rawQuery, execSQL and insertOrThrow calls
 * made from woven code. Slow or failed statements are reported to ApmEventCenter as SqlRecord
 * events. The around advice captures the SQL text and database path, runs the call, keeps any
 * SQLException message, and records in finally whether or not the call threw. recordSql then
 * filters by ApmConfig's db switch and minimum time.
 */
package com.oblatia.common.apm.aspect;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.core.ApmEventCenter;
import com.oblatia.common.apm.db.crash.SqlRecord;
import com.oblatia.common.apm.util.ApmLog;
import com.oblatia.common.apm.util.TimeUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SqlTimingAspect {
    /**
     * Finds text such as "(code 19)" in an error message. Group 2 holds the digits.
     */
    private Pattern errorCodePattern = Pattern.compile("(\\(code )(\\d+)(\\))");
    @Around("call(* android.database.sqlite.SQLiteDatabase.insert(..)) || " +
            "call(* android.database.sqlite.SQLiteDatabase.delete(..)) || " +
            "call(* android.database.sqlite.SQLiteDatabase.update(..)) || " +
            "call(* android.database.sqlite.SQLiteDatabase.query(..)) || " +
            "call(* android.database.sqlite.SQLiteDatabase.rawQuery(..)) || " +
            "call(* android.database.sqlite.SQLiteDatabase.execSQL(..)) || " +
            "call(* android.database.sqlite.SQLiteDatabase.insertOrThrow(..))")
    public Object aroundSqlExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        /**
         * 采集Sql执行
         */
        String error = "";
        String sql = "";
        String dbPath = "";
        // Nano time measures the duration. Wall-clock millis only serve as the record's start
        // timestamp.
        long execNanoTime = System.nanoTime();
        long execMilliTime = System.currentTimeMillis();
        try {
            Object[] params = joinPoint.getArgs();
            if (params != null && params.length > 0) {
                // Only a String first argument is taken. rawQuery and execSQL pass the statement,
                // while insert, update, delete and query pass the table name. Query overloads
                // starting with a boolean leave sql empty, so they are never recorded.
                Object param0 = params[0];
                if (param0 instanceof String) {
                    sql = (String) param0;
                }
            }
            SQLiteDatabase db = (SQLiteDatabase) joinPoint.getTarget();
            if (db != null) {
                dbPath = db.getPath();
            }
        } catch (Exception e) {
            // A failure here only loses metadata, and the database call still goes ahead.
            e.printStackTrace();
        }
        try {
            return joinPoint.proceed();
        } catch (SQLException e) {
            error = e.getMessage();
            throw e;
        } finally {
            recordSql(execNanoTime, sql, error, dbPath, execMilliTime);
        }
    }

    public void recordSql(long startTime, String sql, String error, String dbPath, long currentTimeMillis) {
        try {
            ApmConfig config = ApmConfig.getInstance();
            if(config.isDbEnabled() && !TextUtils.isEmpty(sql)){
                long realTime = System.nanoTime() - startTime;
                long execTime = TimeUtils.toMillis(realTime); // 将纳秒转化为毫秒

                // Example with a sqlMin of 100: a 150 ms call is reported, a 50 ms call is only
                // logged, and a 10 ms call is ignored unless it failed.
                if((execTime > config.getSqlMin()) || (!TextUtils.isEmpty(error))){
                    File file = new File(dbPath);
                    SqlRecord record = new SqlRecord();
                    record.sql = sql;
                    record.startTime = currentTimeMillis;
                    record.execTime = execTime;
                    record.dbPath = dbPath;
                    // -1 marks a path with no file on disk, such as an in-memory database.
                    record.dbSize = file.exists() ? file.length() : -1;
                    record.error = error;
                    record.count = 1;
                    if (!TextUtils.isEmpty(error)) {
                        Matcher matcher = errorCodePattern.matcher(error);
                        // A message without the code pattern leaves errorCode unset.
                        if (matcher.find()) {
                            record.errorCode = Integer.valueOf(matcher.group(2));
                        }
                    }
                    //上报sql执行
                    ApmEventCenter.getInstance().onEvent(record);
                } else if(execTime > 20){
                    ApmLog.info(String.format("sql执行： sql: %s; time: %s ", sql, execTime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
