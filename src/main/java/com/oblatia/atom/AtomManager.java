/*
 * Keeps one eagerly created instance holding four builders, one each for inflaters, proxies, task
 * results and tasks. Each getter returns whatever its setter last stored, and null before any set.
 * A setter may replace or clear a builder at any time.
 */
package com.oblatia.atom;

import com.oblatia.atom.builder.InflaterBuilder;
import com.oblatia.atom.builder.ProxyBuilder;
import com.oblatia.atom.builder.ResultBuilder;
import com.oblatia.atom.builder.TaskBuilder;

/**
 * Holds the builders the atom factories hand their work to; a factory without its builder
 * falls back to its plain behaviour.
 */
public class AtomManager {
    private static final AtomManager INSTANCE = new AtomManager();
    /**
     * Volatile, so a builder set on one thread is seen by factories reading it on another without
     * locking.
     */
    private volatile InflaterBuilder inflaterBuilder;
    private volatile ProxyBuilder proxyBuilder;
    private volatile ResultBuilder resultBuilder;
    private volatile TaskBuilder taskBuilder;

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    public InflaterBuilder getInflaterBuilder() {
        return inflaterBuilder;
    }

    public void setInflaterBuilder(InflaterBuilder inflaterBuilder) {
        this.inflaterBuilder = inflaterBuilder;
    }

    public ProxyBuilder getProxyBuilder() {
        return proxyBuilder;
    }

    public void setProxyBuilder(ProxyBuilder proxyBuilder) {
        this.proxyBuilder = proxyBuilder;
    }

    public ResultBuilder getResultBuilder() {
        return resultBuilder;
    }

    public void setResultBuilder(ResultBuilder resultBuilder) {
        this.resultBuilder = resultBuilder;
    }

    public TaskBuilder getTaskBuilder() {
        return taskBuilder;
    }

    public void setTaskBuilder(TaskBuilder taskBuilder) {
        this.taskBuilder = taskBuilder;
    }
}
