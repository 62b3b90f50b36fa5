/*
 * A simple message object holding an action code and text fields, plus a flag and an extra data
 * string set through accessors. The ACTION_CODE constants are named after their own values. Which
 * text fields get filled depends on the constructor used.
 */
package com.oblatia.framework.ui.webview;

public class WebViewMessage {
    public static final int ACTION_CODE_1 = 1;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_9 = 9;
    public static final int ACTION_CODE_10 = 10;
    public static final int ACTION_CODE_2 = 2;
    public static final int ACTION_CODE_3 = 3;
    public static final int ACTION_CODE_4 = 4;
    public static final int ACTION_CODE_12 = 12;
    public static final int ACTION_CODE_8 = 8;
    public static final int ACTION_CODE_11 = 11;
    public static final int ACTION_CODE_13 = 13;
    public static final int ACTION_CODE_14 = 14;
    public static final int ACTION_CODE_16 = 16;
    public static final int ACTION_CODE_15 = 15;
    public static final int ACTION_CODE_17 = 17;
    public static final int ACTION_CODE_18 = 18;
    public static final int ACTION_CODE_19 = 19;
    public static final int ACTION_CODE_100 = 100;
    public static final int ACTION_CODE_101 = 101;
    public static final int ACTION_CODE_102 = 102;
    public static final int ACTION_CODE_103 = 103;

    public int code;
    public String title;
    public String message;

    public String primaryText;
    public String secondaryText;

    /**
     * false until setFlagged is called.
     */
    private boolean flagged = false;
    private String extraData;

    public WebViewMessage(int action) {
        code = action;
    }

    /**
     * Fills title and message; primaryText and secondaryText stay null.
     */
    public WebViewMessage(int action, String title, String message) {
        this.code = action;
        this.title = title;
        this.message = message;
    }

    /**
     * Puts the two strings into primaryText and secondaryText instead, leaving title and message
     * null; the url argument is not kept.
     */
    public WebViewMessage(int action, String title, String message, String url) {
        code = action;
        this.primaryText = title;
        this.secondaryText = message;
    }

    public void reset() {
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
