/*
 * Gives each thread its own reusable StringBuilder held in a ThreadLocal and cleared on every
 * request. getBuilder, getBuilderWithCapacity and concat all share that one builder per thread. A
 * builder obtained earlier is therefore emptied by any later call on the same thread and must be
 * finished with first.
 */
package com.velnenex.calendar.util;

/**
 * 为每一个线程设置一个ThreadLocal<StringBuilder>对象,以达到每个线程都有自己的StringBuilder,避免多处创建StringBuilder
 *
 */
public class ThreadLocalStringBuilder {

    private ThreadLocal<StringBuilder> builders;

    public ThreadLocalStringBuilder() {
        builders = new ThreadLocal<>();
    }

    static class SingletonHolder {
        public static final ThreadLocalStringBuilder INSTANCE = new ThreadLocalStringBuilder();
    }

    public static ThreadLocalStringBuilder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取当前线程的StringBuilder实例
     *
     * @return StringBuilder
     */
    public StringBuilder getBuilder() {
        StringBuilder builder = builders.get();
        if (null == builder) {
            builder = new StringBuilder();
            builders.set(builder);
        } else {
            builder.setLength(0);
        }
        return builder;
    }

    /**
     * 获取当前线程的StringBuilder实例
     *
     * @param capacity 容量
     * @return StringBuilder
     */
    public StringBuilder getBuilderWithCapacity(int capacity) {
        StringBuilder builder = builders.get();
        // Replaces the stored builder when its capacity is below the request and otherwise keeps
        // the larger one, so capacity only grows.
        if (null == builder || builder.capacity() < capacity) {
            builder = new StringBuilder(capacity);
            builders.set(builder);
        } else {
            builder.setLength(0);
        }

        return builder;
    }

    /**
     * 合并字符串操作
     *
     * @param arrays 待合并的字符串数组
     * @return 合并完成的字符串
     */
    public String concat(String... arrays) {
        String str = null;
        // A null array gives null. Null elements add 0 to the size estimate but are appended as
        // the text "null", so concat("a", null) gives "anull".
        if (null == arrays) {
            return null;
        }
        int length = 0;
        for (String s : arrays) {
            length += (s == null ? 0 : s.length());
        }

        StringBuilder builder = builders.get();
        if (null == builder || builder.capacity() < length) {
            builder = new StringBuilder(length);
            builders.set(builder);
        } else {
            builder.setLength(0);
        }
        for (String s : arrays) {
            builder.append(s);
        }

        str = builder.toString();

        return str;
    }
}
