package com.oblatia.app.common.service;

import android.content.Context;

/**
 * What request builders ask of the account: the client name and the user's mode.
 */
public interface ServiceLocator {
    String getClient();

    int getUserIdentify(Context context);

    String getPlatFormAppId();
}
