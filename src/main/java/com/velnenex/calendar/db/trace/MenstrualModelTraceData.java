/*
 * Subclass of MenstrualModel that adds no fields or behaviour of its own.
 */
package com.velnenex.calendar.db.trace;

import com.velnenex.calendar.model.MenstrualModel;

public class MenstrualModelTraceData extends MenstrualModel {
}
