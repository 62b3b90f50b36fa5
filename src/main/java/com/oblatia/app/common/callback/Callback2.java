package com.oblatia.app.common.callback;

/**
 * The result arrives as a plain Object, so callers must cast it to the type they expect.
 * Implementations take it in onResult or, under its other name, in call.
 */
public interface Callback2 {
    default void onResult(Object object) {
        call(object);
    }

    default void call(Object object) {
    }
}
