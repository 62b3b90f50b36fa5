/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): a plain
 * stand-in for QQ sign-in and sharing with only the members the app calls. Without the QQ
 * client on the device, every request is answered with an error.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
