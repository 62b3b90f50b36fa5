package com.velnenex.calendar.model;

import java.util.List;

/**
 * A group of the tools grid as the server sends it: a title and its tools.
 */
public class ToolDataModel {
    private String title;
    private List<ToolModel> items;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<ToolModel> getItems() { return items; }
    public void setItems(List<ToolModel> items) { this.items = items; }
}
