package com.oblatia.framework.ui.event;

/** Kinds of web view statistics carried by {@link PageLoadEvent}. */
public class WebViewStatisticsType {
    public static final int PAGE_LOAD = 1;
    public static final int SHARE = 2;
}
