package com.velnenex.calendar.api2;

/**
 * Record endpoints the sync uses beside ApiEndpoint's.
 */
public class RecordApiUrls {
    /** Queries the diary nodes; the caller appends the query string. */
    public static final com.velnenex.period.base.api.ApiEndpoint RECORD_QUERY =
            com.velnenex.period.base.api.ApiEndpoint.DIARY_NODE_GET;
}
