package com.velnenex.ui.activity.user.request;

/**
 * Both methods do nothing; subclasses override only the ones they need.
 */
public class VerifyCodeCallback {

    public void onError(String message) {

    }

    public void onCountdown(Object countdown) {

    }
}
