/*
 * Parses a JSON response body into a LingganDataWrapper, then converts its data member to
 * dataClass in a second step. The body is first read with the raw wrapper class, so a nested
 * object arrives as a JSONObject. A blank body returns null.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.http.ResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

public class DataWrapperParser<T> implements ResponseParser<T> {
    public Class<T> dataClass;
    LingganDataWrapper<T> wrapper;

    @Override
    public Object parse(String jsonString) throws ParseException {
        return parseDataWrapper(jsonString);
    }

    public DataWrapperParser(Class<T> dataClass) {
        super();
        this.dataClass = dataClass;
        wrapper = new LingganDataWrapper<T>();
    }

    public LingganDataWrapper<T> parseDataWrapper(String jsonString) throws ParseException {
        try {
            LingganDataWrapper<T> wrapper = null;

            if (!StringUtils.isBlank(jsonString)) {

                wrapper = JSON.parseObject(jsonString,
                        LingganDataWrapper.class);

                // Accepted shapes are an object or a blank string. For example {"data":{"id":1}}
                // is converted and {"data":""} is returned as is, while a non-blank string, an
                // array, a number or a missing data throws.
                if (wrapper.data instanceof JSONObject) {
                    // String类型的数据保持原样
                    if (!dataClass.equals(String.class)) {
                        wrapper.data = JSON.toJavaObject(
                                ((JSONObject) wrapper.data),
                                dataClass);
                    }


                } else if (wrapper.data instanceof String) {
                    if (!StringUtils.isBlank((String) wrapper.data)) {
                        throw new ParseException("cannot parse data "
                                + wrapper.data);
                    }
                } else {
                    throw new ParseException("cannot parse data " + wrapper.data);
                }
            }
            return wrapper;
        } catch (Throwable e) {
            // Every failure is rethrown wrapped in a new ParseException, including the
            // ParseException thrown above.
            throw new ParseException(e);
        }
    }
}
