package com.oblatia.app.common.model;

import android.app.Activity;

import java.util.HashMap;

/**
 * Outcome of a login: onSuccess, onSuccessWithChannel or onCancel, then onFinish with the result
 * (0 success, 1 success through a channel, 2 cancelled); leaving the login screen without
 * logging in is a cancel.
 */
public abstract class LoginListener {
    public void onSuccess(Activity activity) {
    }

    public void onSuccessWithChannel(Activity activity, String channel) {
        onSuccess(activity);
    }

    public void onCancel() {
    }

    public void onLoginCancel() {
        onCancel();
    }

    /**
     * A successful login's result code and details.
     */
    public void onSuccess(int result, HashMap<String, String> info) {
    }

    public void onFinish(int result, HashMap<String, String> info) {
        if (result != 2) {
            onSuccess(result, info);
        }
    }
}
