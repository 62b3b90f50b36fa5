package com.quavolix.wukong.model;

/** A page whose views are tracked. */
public class TrackPageWhiteItem {
    private String pageName;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
