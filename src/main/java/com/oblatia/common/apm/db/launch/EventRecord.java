/*
 * Room entity for table EventBean that records a custom event: an eventId, a tag and a count.
 * toValues returns these three in that order after the empty prepare hook. toString prints all
 * three, each in quotes.
 */
package com.oblatia.common.apm.db.launch;

import android.arch.persistence.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseEntity;

import java.util.ArrayList;

@Entity(tableName = "EventBean")
@Proguard
public class EventRecord extends BaseEntity {
    public String eventId = "";
    public String tag = "";

    /**
     * Unlike the string fields, count has no initializer and starts at 0.
     */
    public int count;

    @Override
    public Object[] toValues() {
        ArrayList<Object> fields = new ArrayList<>();
        prepare();
        fields.add(eventId);
        fields.add(tag);
        fields.add(count);

        Object[] values = new Object[fields.size()];
        fields.toArray(values);

        return values;
    }

    @Override
    protected void prepare() {

    }

    @Override
    public String toString() {
        return "自定义事件{" +
                "eventId='" + eventId + '\'' +
                ", tag='" + tag + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
