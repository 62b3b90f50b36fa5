/*
 * Abstract matcher that leaves matches to subclasses and reports a fixed priority of zero unless
 * overridden.
 */
package com.oblatia.dilutions.matcher;

/**
 * {@link ItemMatcher} 的抽象基类，提供默认优先级
 *
 */
public abstract class BaseMatcher implements ItemMatcher {


    public BaseMatcher(){
    }

    public static final int DEFAULT_PRIORITY = 0;

    /**
     * 返回优先级，默认为{@link #DEFAULT_PRIORITY}
     */
    public int getPriority(){
        return DEFAULT_PRIORITY;
    }
}
