/*
 * Declares an empty public class with no fields or methods.
 */
package com.velnenex.calendar.db.trace;

public class TraceMarker {
}
