package com.velnenex.ui.activity.user.request;

/**
 * All methods do nothing; subclasses override only the ones they need.
 */
public class VerifyCodeCallback {

    public void onError(String message) {

    }

    public void onCountdown(Object countdown) {

    }

    /**
     * A task's request has finished; result is null or the text of a failure.
     */
    public void onResult(String result) {

    }
}
