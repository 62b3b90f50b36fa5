package com.velnenex.calendar.model;

/**
 * A named count that the analyses rank (for example a habit and how often it was done).
 */
public class AnalysisModel {
    public String name;
    public Integer icon;
}
