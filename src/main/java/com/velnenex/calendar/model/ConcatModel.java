/*
 * Bundles a type code with one or two untyped payloads; the three-argument constructor reuses the
 * two-argument one, so otherData stays null unless supplied.
 */
package com.velnenex.calendar.model;

/**
 * @Description: 拼接模型（两个对象）
 */
public class ConcatModel {
    public int type;//ConcatType
    public Object data;
    public Object otherData;

    public ConcatModel(int type,Object data) {
        this.type = type;
        this.data = data;
    }

    public ConcatModel(int type,Object data,Object otherData) {
        this(type,data);
        this.otherData = otherData;
    }

}
