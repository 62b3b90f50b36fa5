package com.oblatia.common.apm.db;

import android.arch.persistence.room.PrimaryKey;

/** An APM record: its row id and its values in insert-column order. */
public abstract class BaseEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public abstract Object[] toValues();

    /** Normalizes the values before they are read. */
    protected void prepare() {
    }
}
