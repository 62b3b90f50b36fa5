/*
 * A Room entity for one page-load sample: page name, interval, start time, memPercent, memory and
 * cpu, with the id inherited from BaseEntity. toValues runs the empty prepare and returns these
 * six fields in declaration order, leaving id out.
 */
package com.oblatia.common.apm.db.perf;

import android.arch.persistence.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseEntity;

import java.util.ArrayList;
import java.util.List;

@Entity
@Proguard
public class UIBean extends BaseEntity {
    public String page = "";
    public long interval = 0;  // 加载时间，单位ms
    public long startTime = 0;
    public long memPercent = 0;
    public long memory = 0;
    public long cpu = 0;        // cpu占比

    @Override
    public Object[] toValues() {
        List<Object> objectList = new ArrayList<>();
        prepare();
        objectList.add(page);
        objectList.add(interval);
        objectList.add(startTime);
        objectList.add(memPercent);
        objectList.add(memory);
        objectList.add(cpu);
        Object[] values = new Object[objectList.size()];
        objectList.toArray(values);
        return values;
    }

    @Override
    protected void prepare() {

    }

    @Override
    public String toString() {
        // Only page, interval, memory and cpu are printed, while startTime and memPercent are left
        // out; %% yields a literal percent sign.
        return String.format("页面：%s,加载时间: %sms, 内存占比: %skb; cpu占比: %s%%", page, interval, memory, cpu);
    }
}
