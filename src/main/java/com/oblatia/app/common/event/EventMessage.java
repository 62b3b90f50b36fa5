/*
 * Mutable holder pairing an integer code with an optional payload; the no-argument constructor
 * leaves code at 0, not DEFAULT_CODE.
 */
package com.oblatia.app.common.event;

public class EventMessage {
    public static final int DEFAULT_CODE = 1000;
    public int code;
    public Object data;

    public EventMessage(int code, Object data){
        this.code = code;
        this.data = data;
    }

    public EventMessage(int code){
        this.code = code;
    }

    public EventMessage(){}
}
