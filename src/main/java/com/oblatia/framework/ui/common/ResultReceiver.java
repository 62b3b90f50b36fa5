package com.oblatia.framework.ui.common;

/**
 * Single callback with an untyped result. Receivers cast it to the type they expect.
 */
public interface ResultReceiver {
    /**
     * @param result 任务执行结果
     */
    public void onResult(Object result);
}
