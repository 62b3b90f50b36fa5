package com.velnenex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A baby milestone: its timeline id and level (from the asset milestone.db), the text, and once
 * reached the date (seconds), a picture and whether it is uploaded.
 */
@DatabaseTable(tableName = "milestone")
public class MilestoneModel extends BaseOrmliteModel implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int timeline_id;
    @DatabaseField
    private String content;
    @DatabaseField
    private int level;
    @DatabaseField
    private String picture;
    @DatabaseField
    private long post_date;
    /** 0 until the milestone is uploaded. */
    @DatabaseField(defaultValue = "0")
    private int is_sync;

    public int getId() { return id; }
    public int getTimeline_id() { return timeline_id; }
    public void setTimeline_id(int timeline_id) { this.timeline_id = timeline_id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public long getPost_date() { return post_date; }
    public void setPost_date(long post_date) { this.post_date = post_date; }
}
