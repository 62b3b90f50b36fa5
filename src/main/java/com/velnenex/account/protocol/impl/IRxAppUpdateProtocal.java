/*
 * Declares request helpers: cancelling requests by subscriber tag, starting one with success and
 * error runnables, and computing a file's MD5, whose result a separate call returns as a string.
 */
package com.velnenex.account.protocol.impl;

import com.oblatia.framework.summer.ProtocolShadow;

import java.io.File;

@ProtocolShadow("RxAndroidStub")
public interface IRxAppUpdateProtocal {
    void cleanRequest(String subscriberTag);
    void doStartRequest(Runnable runnable, Runnable runnableErro);
    void doGetApkMD5(File destFile, Runnable finishListener);
    String getMD5ResultString();
}
