/*
 * Whatever value is passed, an instance has no fields to read it from.
 */
package com.velnenex.calendar.message;

public class ObjectWrapper {

    // 参数不保存，只作为消息类型使用
    public ObjectWrapper(Object value) {
    }
}
