/*
 * Collects change entries for one Traceable owner in a map keyed by field key plus the owner's
 * primary key, so a later entry for the same field and day replaces the earlier one. The
 * three-argument addComposite builds a TraceDataLeaf holding the new value, the previous value,
 * the current time and the owner's key, then passes it to the single-argument overload, which
 * stores it and reports the owner and this composite to TraceDataControl's addTrace. Both
 * overloads do nothing until setBeginTrace(true) is called.
 */
package com.velnenex.calendar.db.trace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TraceDataComposite implements TraceDataComponent, Serializable {

    private HashMap<String, TraceDataComponent> compositeMap = new HashMap<>();
    private Traceable owner;
    private String key, data;
    private long timestamp;
    private boolean beginTrace = false;


    public TraceDataComposite(Traceable owner) {
        this.owner = owner;
    }

    public boolean isBeginTrace() {
        return beginTrace;
    }

    public void setBeginTrace(boolean beginTrace) {
        this.beginTrace = beginTrace;
    }

    @Override
    public void addComposite(TraceDataComponent component) {
        if (!beginTrace)//记录操作的开启与禁用
            return;
        if (component != null) {
            compositeMap.put(component.getKey() + getPrimaryKey(), component);//保证每天每个字段只记录一条
            // Called on every stored entry, including replacements, so TraceDataControl hears
            // about this owner once per recorded change.
            TraceDataControl.getInstance().addTrace(owner, this);
        }
    }

    @Override
    public Map<String, TraceDataComponent> getCompositeMap() {
        return compositeMap;
    }

    public void addComposite(String key, String data, String lastData) {
        // The leaf's primary key is read from the owner at the moment of the change, so a record
        // whose date changes later keeps the old key on existing entries.
        if (beginTrace) {
            TraceDataLeaf traceDataLeaf = new TraceDataLeaf();
            traceDataLeaf.setKey(key);
            traceDataLeaf.setData(data);
            traceDataLeaf.setTimestemp(System.currentTimeMillis());
            traceDataLeaf.setLastData(lastData);
            traceDataLeaf.setPrimaryKey(getPrimaryKey());
            addComposite(traceDataLeaf);
        }
    }

    @Override
    public boolean isLeafData() {
        return false;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Clears children first, then empties the map, leaving this composite reusable with tracing
     * state unchanged.
     */
    @Override
    public void removeComposite() {
        for (Map.Entry<String, TraceDataComponent> entry : compositeMap.entrySet()) {
            TraceDataComponent itemTrace = entry.getValue();
            if (itemTrace != null)
                itemTrace.removeComposite();//递归删除内部结构
        }
        compositeMap.clear();
    }

    @Override
    public String getPrimaryKey() {
        return owner != null ? owner.getPrimaryKey() : "";
    }

    /**
     * Expects the full map key, the field key followed by the primary key, such as "memo" followed
     * by the eight-digit day string; a bare field key matches nothing unless the primary key is
     * empty.
     */
    @Override
    public boolean removeComposite(String key) {
        return compositeMap.remove(key) != null;
    }

    @Override
    public long getTimestemp() {
        return timestamp;
    }

    @Override
    public void setTimestemp(long timestemp) {
        this.timestamp = timestemp;
    }
}
