package com.oblatia.app.common.service;

import android.content.Context;

/**
 * App-wide image settings, provided through ServiceManager.
 */
public interface AppService {
    void setContext(Context context);

    boolean isThumbMode(Context context);

    int getPictureQuality(Context context);
}
