package com.velnenex.period.base.model;

import java.io.Serializable;

/**
 * A tool tip the calendar hands to the share screen.
 */
public class ToolsTipModel implements Serializable {
}
