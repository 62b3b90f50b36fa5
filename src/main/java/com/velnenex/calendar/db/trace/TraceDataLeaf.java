/*
 * Leaf of the trace tree, holding a key, a value, the previous value, a timestamp and a date
 * primary key. The child operations only log. The lookup returns null, the keyed removal returns
 * false and the no-argument removal wipes the value fields.
 */
package com.velnenex.calendar.db.trace;

import com.oblatia.sdk.core.Logger2;

import java.io.Serializable;
import java.util.Map;

public class TraceDataLeaf implements TraceDataComponent, Serializable {
	private String key;
	private String data;
    /**
     * 时间戳
     */
	private long timestamp;
    private String primaryKey;
    private String lastData;

	@Override
	public void addComposite(TraceDataComponent model) {
		Logger2.log("TraceDataLeaf", "TraceDataLeaf Don't save TraceDataComponent");
	}

	@Override
	public Map<String, TraceDataComponent> getCompositeMap() {
		Logger2.log("TraceDataLeaf", "TraceDataLeaf Don't getCompositeMap");
		// Callers must handle null, as appendToJson does before recursing.
		return null;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public boolean isLeafData() {
		return true;
	}

	@Override
	public String getData() {
		return this.data;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public void removeComposite() {
		Logger2.log("TraceDataLeaf", "TraceDataLeaf Don't removeComposite");
		// Clears the key, data and timestamp but keeps primaryKey and lastData. A later
		// serialisation would therefore emit null key and value.
		this.key = null;
		this.data = null;
        this.timestamp = 0;
	}

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public boolean removeComposite(String key) {
        Logger2.log("TraceDataLeaf", "TraceDataLeaf Don't removeComposite");
        // Always false, so trackComposite never treats a leaf as having given up a key.
        return false;
    }

    @Override
    public long getTimestemp() {
        return timestamp;
    }

    @Override
    public void setTimestemp(long timeMillins) {
        this.timestamp = timeMillins;
    }

    public String getLastData() {
        return lastData;
    }

    public void setLastData(String lastData) {
        this.lastData = lastData;
    }

    public void setPrimaryKey(String key) {
        this.primaryKey = key;
    }

    @Override
    public TraceDataComponent clone() throws CloneNotSupportedException {
        // Object.clone copies each field. The Strings are immutable, so the copy can be changed
        // without affecting this leaf. The interface extends Cloneable, so super.clone does not
        // throw here.
        return (TraceDataComponent) super.clone();
    }
}
