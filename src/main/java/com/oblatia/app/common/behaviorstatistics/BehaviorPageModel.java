package com.oblatia.app.common.behaviorstatistics;

/**
 * A page the behaviour statistics name: its view id and name.
 */
public class BehaviorPageModel {
    private int view_id;
    private String view_name;

    public int getView_id() {
        return view_id;
    }

    public String getView_name() {
        return view_name;
    }
}
