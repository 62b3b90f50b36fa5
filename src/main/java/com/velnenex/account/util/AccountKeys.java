/*
 * Groups string key constants, including names for user-info sync and the authentication token.
 */
package com.velnenex.account.util;

public class AccountKeys {
    public final static String SYNC_USER_INFO_KEY = "SYNC_USER_INFO";

    public final static String AUTH_TOKEN_KEY = "authentication_token";
    public final static String EMPTY = "";

}
