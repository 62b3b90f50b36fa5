/*
 * Holds the picker's limits: at most maxCount photos, camera only or not, for a user id and an
 * optional source tag; the four-argument constructor chains to the three-argument one.
 */
package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/** What the photo picker may pick: how many photos, for which user and page. */
public class PhotoOptions implements Serializable {
    /**
     * One photo when the no-argument constructor is used.
     */
    public int maxCount = 1;
    public boolean cameraOnly;
    public long userId;
    public String source;
    private String title;

    public PhotoOptions() {
    }

    public PhotoOptions(int maxCount, boolean cameraOnly, long userId) {
        this.maxCount = maxCount;
        this.cameraOnly = cameraOnly;
        this.userId = userId;
    }

    public PhotoOptions(int maxCount, boolean cameraOnly, long userId, String source) {
        this(maxCount, cameraOnly, userId);
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
