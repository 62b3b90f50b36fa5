/*
 * Database row for one day's growth measurements, height, weight and head size, keyed by the
 * calendar long, with a sync status and a soft-delete flag. Persistence goes through the ORMLite
 * annotations on the fields. isToday carries no annotation, so it is not stored and lives only in
 * memory. isEmpty treats a row whose three measurements are all zero as holding no data.
 */
package com.velnenex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "growth")
public class GrowthModel extends BaseOrmliteModel implements Serializable {
    public static final String KEY_TIMESTAMP = "growth-timestamp";
    public static final int SKIPPED_CALENDAR = -1;//跳过
    // 同步状态：未同步，已同步，是删除还未同步
    public static final int OPT_UNSYNC = 0;
    public static final int OPT_SYNC = 1;
    public static final int OPT_DELETE_UNSYNC = 2;

    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_LOW = "low";
    public static final String COLUMN_MEDIUM = "medium";
    public static final String COLUMN_HIGH = "high";
    public static final int UN_DELETE = 0;  //  未删除
    public static final int HAD_DELETE = 1;  //  已删除


    private boolean isToday;

    /**
     * The id column, so two models with the same calendar value share one row key.
     */
    @DatabaseField(id = true)
    private long calendar;
    @DatabaseField
    private double height;
    @DatabaseField
    private double weight;
    @DatabaseField
    private double head;
    /**
     * Expected to hold OPT_UNSYNC, OPT_SYNC or OPT_DELETE_UNSYNC; the setter stores any int
     * without checking.
     */
    @DatabaseField
    private int syncStatus;
    /**
     * Rows start at 0, matching UN_DELETE; HAD_DELETE (1) marks a row as deleted while it stays in
     * the table.
     */
    @DatabaseField(defaultValue = "0")
    private int is_delete;

    public long getCalendar() {
        return calendar;
    }

    public void setCalendar(long calendar) {
        this.calendar = calendar;
    }

    public  double getHeight() {
        return height;
    }

    public void setHeight( double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public  double getHead() {
        return head;
    }

    public void setHead( double head) {
        this.head = head;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isEmpty() {
        // Exact comparison with zero, so a single measurement such as 0.1 makes the row non-empty.
        return (height == 0 && weight == 0 && head == 0);
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public static enum Status {
        LOW, NORMAL, HIGH, NOT_RECORDED
    }
}
