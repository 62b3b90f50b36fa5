package com.velnenex.period.base.api;

/**
 * Host fragments that decide which common parameters a request gets.
 */
public class ApiUrls {

    /**
     * Requests to the users server carry the user's ids; matched against the whole url, so it
     * holds for the test and pre-release hosts too.
     */
    public static final String USER_PARAMS_HOST = "users.tracker.example";

    public static final String HOST_KEY = USER_PARAMS_HOST;
}
