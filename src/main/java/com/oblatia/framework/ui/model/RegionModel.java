package com.oblatia.framework.ui.model;

import java.io.Serializable;

/** A province, city or district: its code and name. */
public class RegionModel implements Serializable {
    public int code;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
