package com.velnenex.calendar.mananger.js.jsevaluator.interfaces;

/**
 * Receives the result of an algorithm script run by JsControl.
 */
public interface JsResultCallback {
    void onResult(String result);
}
