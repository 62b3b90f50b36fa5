/*
 * Parses a JSON array body straight into a List of dataClass with fastjson. A blank body returns
 * null, and any parse error, such as a body that is an object instead of an array, is rethrown
 * wrapped in ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.ResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class ListParser<T> implements ResponseParser<T> {
    Class<T> dataClass;

    @Override
    public Object parse(String jsonString) throws ParseException {
        return parseList(jsonString);
    }

    public ListParser(Class<T> dataClass) {
        super();
        this.dataClass = dataClass;
    }

    public List<T> parseList(String jsonString) throws ParseException {

        try {
            List<T> results = null;
            if (!StringUtils.isBlank(jsonString)) {
                results = JSON.parseArray(jsonString, dataClass);
            }
            return results;
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }

}
