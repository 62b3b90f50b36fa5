/*
 * An empty class, whose instances carry no fields, values or methods of their own.
 */
package com.velnenex.calendar.message;

public class ResetMarker {
 }
