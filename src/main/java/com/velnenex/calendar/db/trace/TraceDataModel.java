package com.velnenex.calendar.db.trace;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velnenex.calendar.model.BaseOrmliteModel;

/**
 * One change waiting to be posted to diaryIncrPost: its JSON text and when it was made.
 */
@DatabaseTable(tableName = "trace_data")
public class TraceDataModel extends BaseOrmliteModel {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String data;
    @DatabaseField
    private long time;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
