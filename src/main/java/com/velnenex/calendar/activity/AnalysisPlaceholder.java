/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.velnenex.calendar.activity;

public class AnalysisPlaceholder {
}
