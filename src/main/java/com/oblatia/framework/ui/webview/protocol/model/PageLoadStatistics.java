package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

/** Where an opened page came from, reported with its load and share statistics. */
public class PageLoadStatistics implements Serializable {
    public int position;
    public int ordinal;
    public String planid;
    public String extraparam;

    public String getExtraParam() {
        return extraparam == null ? "" : extraparam;
    }
}
