package com.velnenex.calendar.api;

public interface ValueCallback2 {
    /**
     * The value arrives as Object; implementers cast it to the type they expect.
     */
    void onComplete(Object value);
}
