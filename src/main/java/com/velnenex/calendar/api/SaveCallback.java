/*
 * Tells the caller whether a save succeeded or failed, nothing more.
 */
package com.velnenex.calendar.api;

/**
 * 回调接口SaveCallback
 */

public interface SaveCallback {
    void onSuccess();

    void onFailure();
}
