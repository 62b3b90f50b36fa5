package com.oblatia.framework.ui.listener;

/**
 * 单一传输索引值的回调
 * {@link PositionListener}
 */
public interface IndexListener {
    /**
     * Receives one int index, and its indexing is defined by the caller.
     */
    void onIndex(int index);
}
