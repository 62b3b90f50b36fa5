package com.oblatia.sdk.common.database;

/** A stored entity that knows its row id (0 until it is inserted or read). */
public class BaseDO {
    private long _id;

    public long getRowId() {
        return _id;
    }

    void setRowId(long rowId) {
        this._id = rowId;
    }
}
