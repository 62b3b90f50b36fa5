/*
 * Objects of this type key TraceDataControl's per-user trace cache.
 */
package com.velnenex.calendar.db.trace;

public interface Traceable {
	public TraceDataComponent getTraceDataModel();
	public void beginTrace();
	public void stopTrace();
    String getPrimaryKey();
}
