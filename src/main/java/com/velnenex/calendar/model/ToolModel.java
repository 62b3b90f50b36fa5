/*
 * Holds one tools grid entry. The type code selects the row layout through the view holder
 * factory. The other fields carry display and link data, mostly as strings.
 */
package com.velnenex.calendar.model;

import com.velnenex.calendar.adapter.viewholder.ViewHolderFactory;

/**
 * An entry of the tools grid. type: 0 tool, 1 top item, 2 group header, 3 reload item.
 */
public class ToolModel {
    private int id;
    private int type;
    private String title;
    private String icon;
    private String uri;
    private String uri_type;
    private String attr_id;
    private String attr_text;
    /**
     * This flag is text that defaults to "false", so compare it as a string, not as a boolean.
     */
    private String is_new = "false";
    /**
     * Starts empty rather than null, so an entry the server left unset still reads as a string.
     */
    private String new_time = "";
    private boolean hideTopView;

    /**
     * Returns the factory's view type for the stored code, not the code itself; getType gives the
     * raw code.
     */
    public int type(ViewHolderFactory factory) {
        return factory.getItemViewType(type);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getUri_type() { return uri_type; }
    public void setUri_type(String uri_type) { this.uri_type = uri_type; }
    public String getAttr_id() { return attr_id; }
    public void setAttr_id(String attr_id) { this.attr_id = attr_id; }
    public String getAttr_text() { return attr_text; }
    public void setAttr_text(String attr_text) { this.attr_text = attr_text; }
    public String getIs_new() { return is_new; }
    public void setIs_new(String is_new) { this.is_new = is_new; }
    public String getNew_time() { return new_time; }
    public void setNew_time(String new_time) { this.new_time = new_time; }
    public boolean isHideTopView() { return hideTopView; }
    public void setHideTopView(boolean hideTopView) { this.hideTopView = hideTopView; }
}
