package com.oblatia.app.common.callback;

/**
 * The result arrives as a plain Object, so callers must cast it to the type they expect.
 */
public interface Callback2 {
    void onResult(Object object);
}
