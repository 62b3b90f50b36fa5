package com.oblatia.sdk.common.database;

/** Which content uri of a table an action uses. */
public class UriAction {
    public static final int PRIMARY = 0;
    public static final int SECONDARY = 1;
}
