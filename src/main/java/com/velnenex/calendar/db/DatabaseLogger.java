package com.velnenex.calendar.db;

/**
 * Names the ORMLite logger of the calendar's databases.
 */
public class DatabaseLogger {
}
