package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

/** Statistics of an ad page; openBridge 1 lets the page use the JS bridge. */
public class AdPageLoadStatistics implements Serializable {
    public int openBridge;
    public String planid;
    public String extraparam;
}
