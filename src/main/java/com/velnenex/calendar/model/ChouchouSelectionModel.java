/*
 * Pairs a drawable id with a color string; the checked flag starts false because the constructor
 * never sets it.
 */
package com.velnenex.calendar.model;

/**
 * @Description: 例外条件设置图标模型
 */
public class ChouchouSelectionModel {
    public int drawable;
    public String color;
    public boolean checked;

    public ChouchouSelectionModel(int drawable, String color) {
        this.drawable = drawable;
        this.color = color;
    }
}
