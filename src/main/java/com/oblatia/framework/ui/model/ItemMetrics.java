package com.oblatia.framework.ui.model;

/** Top and height of a list child, measured for exposure checks. */
public class ItemMetrics {
    public int top;
    public int height;
}
