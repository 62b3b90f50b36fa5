package com.oblatia.framework.requester.util;

import com.alibaba.fastjson.JSON;

/**
 * A parameter value as sent: strings, numbers and booleans as they are, other objects as JSON.
 */
public class ParamConverter {
    public static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value;
        }
        return JSON.toJSONString(value);
    }
}
