package com.velnenex.calendar.api2;

/**
 * Record endpoints the sync uses beside ApiEndpoint's.
 */
public class RecordApiUrls {
    /** Queries the diary nodes; the caller appends the query string. */
    public static final ApiEndpoint RECORD_QUERY = ApiEndpoint.DIARY_NODE_GET;
}
