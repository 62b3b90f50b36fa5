/*
 * Holds one error record persisted as a row of its own table: a numeric type, a timestamp and five
 * text fields that start as empty strings rather than null.
 */
package com.oblatia.common.apm.db.block;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseEntity;

import java.util.ArrayList;

@Entity
@Proguard
public class ExceptionBean extends BaseEntity {
    public static final int DEFAULT_TYPE = 0;

    public ExceptionBean() {
    }

    @Ignore
    public ExceptionBean(String label) {
        this.label = label;
    }

    public int type = DEFAULT_TYPE;
    public long timestamp = 0;
    public String label = "";
    public String desc = "";
    public String reason = "";
    public String stack = "";
    public String extraInfo = "";


    /**
     * Returns seven values, type through extraInfo, in field order; the inherited id is left out.
     */
    @Override
    public Object[] toValues() {
        ArrayList<Object> list = new ArrayList<>();
        prepare();
        list.add(type);
        list.add(timestamp);
        list.add(label);
        list.add(desc);
        list.add(reason);
        list.add(stack);
        list.add(extraInfo);
        Object[] array = new Object[list.size()];
        list.toArray(array);
        return array;
    }

    @Override
    protected void prepare() {
    }

    @Override
    public String toString() {
        return String.format("错误label：%s", label);
    }
}
