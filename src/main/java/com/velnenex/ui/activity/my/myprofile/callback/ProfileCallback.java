/*
 * Reports the outcome of a profile operation as a success or failure string.
 */
package com.velnenex.ui.activity.my.myprofile.callback;

public interface ProfileCallback {
    void onSuccess(String string);
    void onFailure(String string);
}
