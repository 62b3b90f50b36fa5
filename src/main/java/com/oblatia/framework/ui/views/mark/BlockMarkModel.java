package com.oblatia.framework.ui.views.mark;

import java.io.Serializable;

/** A block that can be marked: its name and whether it is selected. */
public class BlockMarkModel implements Serializable {
    public int id;
    public String name;
    public boolean isSelect;
}
