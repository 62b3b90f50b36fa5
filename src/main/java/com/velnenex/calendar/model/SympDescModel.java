/*
 * Holds a symptom's id, name, icon name and text sections, and name starts as an empty string.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;

public class SympDescModel implements Serializable {
    public int id;
    public String name="";
    public String icon_name;
    public String description;
    public String analysis;
    public String suggest;
}
