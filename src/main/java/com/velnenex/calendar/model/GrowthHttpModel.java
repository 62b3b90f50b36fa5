/*
 * Wraps one GrowthModel with post and update date strings and a deletion flag. Each field has a
 * plain getter and setter.
 */
package com.velnenex.calendar.model;

public class GrowthHttpModel {

    public GrowthModel data;
    public String post_date;
    public String update_at;
    private int is_delete;

    public GrowthModel getData() {
        return data;
    }

    public void setData(GrowthModel data) {
        this.data = data;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public int getIs_delete() {
        return is_delete;
    }

    /**
     * Returns this so the flag can be set inline while building, as in new
     * GrowthHttpModel().setIs_delete(1).
     */
    public GrowthHttpModel setIs_delete(int is_delete) {
        this.is_delete = is_delete;
        return this;
    }
}
