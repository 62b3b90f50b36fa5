/*
 * Holds what one milestone grid cell shows, with public fields and setters for filling it.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;

/**
 * One cell of the milestone grid: type 0 header (level 100 and above), 1 item.
 */
public class MilestoneSingleItemModel implements Serializable {
    public int type;
    public String description;
    public String imageUrl = "";
    public int level;
    public int timelineId;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setDescription(String description) { this.description = description; }
    /**
     * Null becomes the empty string, which is also the field's initial value, so this setter never
     * leaves imageUrl null.
     */
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl == null ? "" : imageUrl; }
    public void setLevel(int level) { this.level = level; }
    public void setTimelineId(int timelineId) { this.timelineId = timelineId; }
}
