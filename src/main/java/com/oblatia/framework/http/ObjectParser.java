/*
 * Parses a JSON body into a single dataClass instance with fastjson, with no data member to unwrap
 * as the wrapper parsers have. A blank body returns null, and any parse failure is wrapped in
 * ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.ResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

public class ObjectParser<T> implements ResponseParser<T> {
	Class<T> dataClass;
	
	public ObjectParser(Class<T> dataClass) {
		super();
		this.dataClass = dataClass;
	}
	
	@Override
	public T parse(String jsonString) throws ParseException{
		
		try {
            T t = null;
            if (!StringUtils.isBlank(jsonString)) {
                t = JSON.parseObject(jsonString, dataClass);
            }
            return t;
        } catch (Throwable e) {
			throw new ParseException(e);
		}
	}
}
