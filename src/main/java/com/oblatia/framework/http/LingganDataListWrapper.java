package com.oblatia.framework.http;

import java.util.List;

/**
 * A server answer whose data is a list: the raw data and the parsed items.
 */
public class LingganDataListWrapper<T> {
    public int code;
    public String message;
    public Object data;
    public List<T> dataList;
}
