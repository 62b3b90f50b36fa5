package com.oblatia.app.common.callback;

/**
 * Receives one result of any type; as a MarriageListener it receives the choice as a Boolean.
 */
public interface ResultCallback extends CommonCallback, MarriageListener {
    @Override
    default void onSelected(boolean married) {
        onResult(married);
    }
}
