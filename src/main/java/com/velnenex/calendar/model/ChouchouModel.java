package com.velnenex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One baby stool record: time (seconds), colour and shape, deletion mark and sync state
 * (0 unsynced, 1 synced, 2 deleted locally). The time is the id, so saving the same time again
 * targets the same row.
 */
@DatabaseTable(tableName = "chouchou")
public class ChouchouModel extends BaseOrmliteModel implements Serializable {
    @DatabaseField(id = true)
    private long datetime;
    @DatabaseField
    private int color;
    @DatabaseField
    private int shape;
    @DatabaseField(defaultValue = "0")
    private int is_delete;
    @DatabaseField
    private int syncStatus;

    public long getDatetime() { return datetime; }
    public void setDatetime(long datetime) { this.datetime = datetime; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getShape() { return shape; }
    public void setShape(int shape) { this.shape = shape; }
    public int getIs_delete() { return is_delete; }
    public void setIs_delete(int is_delete) { this.is_delete = is_delete; }
    public int getSyncStatus() { return syncStatus; }
    public void setSyncStatus(int syncStatus) { this.syncStatus = syncStatus; }
}
