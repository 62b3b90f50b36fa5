/*
 * Declares no members, so it has no state and no behaviour.
 */
package com.velnenex.calendar.message;

public class CalendarMessages {
}
