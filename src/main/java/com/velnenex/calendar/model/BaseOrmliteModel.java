package com.velnenex.calendar.model;

/**
 * Base of the models stored in ORMLite tables by CalendarDbHelper.
 */
public class BaseOrmliteModel {
}
