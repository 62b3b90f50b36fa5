/*
 * Deprecated single-method callback that hands an untyped result to the caller.
 */
package com.velnenex.calendar.api;

@Deprecated
public interface ResultCallback{
    void onResult(Object result);
}
