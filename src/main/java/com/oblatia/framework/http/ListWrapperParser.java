/*
 * Parses a JSON response into a LingganDataListWrapper and fills its dataList from the data array.
 * The wrapper is read with the raw class first, then each array element is converted to dataClass
 * one at a time. Blank input returns null, and every error surfaces as ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oblatia.sdk.common.http.ResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class ListWrapperParser<T> implements ResponseParser<T> {
    public Class<T> dataClass;
    LingganDataListWrapper<T> wrapper;

    @Override
    public Object parse(String jsonString) throws ParseException {
        return parseListWrapper(jsonString);
    }

    public ListWrapperParser(Class<T> dataClass) {
        super();
        this.dataClass = dataClass;
        wrapper = new LingganDataListWrapper<T>();
    }

    @SuppressWarnings("rawtypes")
    public LingganDataListWrapper<T> parseListWrapper(String jsonString) throws ParseException {
        try {
            LingganDataListWrapper<T> wrapper = null;

            if (!StringUtils.isBlank(jsonString)) {

                wrapper = JSON.parseObject(jsonString,
                        LingganDataListWrapper.class);

                // data itself stays a JSONArray, and dataList gets a fresh list with one converted
                // element per entry. getJSONObject needs each entry to be an object, so
                // {"data":[{"id":1}]} gives a one-element list while {"data":[1,2]} fails.
                if (wrapper.data instanceof JSONArray) {
                    wrapper.dataList = new ArrayList<>();
                    for (int m = 0; m < ((JSONArray) wrapper.data).size(); m++) {
                        wrapper.dataList.add(JSON.toJavaObject(
                                ((JSONArray) wrapper.data).getJSONObject(m),
                                dataClass));
                    }
                } else if (wrapper.data instanceof String) {
                    // An empty or blank string, or the literal text [], counts as no data and
                    // leaves dataList untouched; any other string, and any value that is neither
                    // an array nor a string, throws.
                    if (!StringUtils.isBlank((String) wrapper.data) && !StringUtils.isEqual((String) wrapper.data, "[]")) {
                        throw new ParseException("cannot parse data "
                                + wrapper.data);
                    }
                } else {
                    throw new ParseException("cannot parse data " + wrapper.data);
                }
            }
            return wrapper;
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }
}
