/*
 * Node of a trace tree. Leaves carry a key, a value, a date primary key and a timestamp. Other
 * nodes hold keyed children that TraceDataControl walks, prunes and serialises.
 */
package com.velnenex.calendar.db.trace;

import java.util.Map;

public interface TraceDataComponent extends Cloneable {
    
    /**
     * 子节点数据
     *
     * @return 子节点数据
     */
    Map<String, TraceDataComponent> getCompositeMap();

    /**
     * 设置数据
     */
    void setData(String data);

    /**
     * 添加子节点对象
     */
    void addComposite(TraceDataComponent model);

    /**
     * 查找到子节点
     *
     * @return 如果有子节点,则是true,没有移除子节点则是false
     */
    boolean removeComposite(String key);

    /**
     * Clears the node's contents. TraceDataControl calls it on a trace after serialising that
     * trace.
     */
    void removeComposite();

    /**
     * 是否为叶子节点
     *
     * @return true:叶子节点
     */
    boolean isLeafData();

    /**
     * 返回具体的数据
     *
     * @return 具体的数据
     */
    String getData();

    void setKey(String key);

    String getKey();

    String getPrimaryKey();

    /**
     * The value written as the "st" field of each uploaded JSON object.
     */
    public long getTimestemp();

    public void setTimestemp(long timeMillins);
}
