package com.oblatia.common.apm.interfaces;

import android.content.Context;

/** What the APM needs from the app (the app's protocol implementation supplies it). */
public interface IApmDepend {
    String getClient();

    int getUid();

    Context getContext();

    boolean isProduct();

    int getPlatFormAppId();
}
