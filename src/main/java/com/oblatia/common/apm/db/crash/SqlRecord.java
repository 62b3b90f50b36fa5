/*
 * Room entity for table DbBean that records one SQL execution: database path and size, error code
 * and message, statement text, execution time, start time and a count. toValues flattens these
 * eight fields, in declaration order, into an array.
 */
package com.oblatia.common.apm.db.crash;

import android.arch.persistence.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseEntity;

import java.util.ArrayList;

@Entity(tableName = "DbBean")
@Proguard
public class SqlRecord extends BaseEntity {
    public String dbPath = "";
    public long dbSize = 0;
    public int errorCode = 0;
    public String error = "";
    public String sql = "";
    public long execTime = 0;
    public long startTime = 0;
    public int count = 0;

    @Override
    public Object[] toValues() {
        ArrayList<Object> fields = new ArrayList<>();
        // prepare runs before any field is read, so an override could adjust fields first; here it
        // does nothing.
        prepare();
        fields.add(dbPath);
        fields.add(dbSize);
        fields.add(errorCode);
        fields.add(error);
        fields.add(sql);
        fields.add(execTime);
        fields.add(startTime);
        fields.add(count);

        Object[] values = new Object[fields.size()];
        fields.toArray(values);

        return values;
    }

    @Override
    protected void prepare() {

    }

    @Override
    public String toString() {
        // Only execTime, given in milliseconds, and the SQL text appear in the string form.
        return String.format("sql 时间：%sms,sql: %s", execTime, sql);
    }
}
