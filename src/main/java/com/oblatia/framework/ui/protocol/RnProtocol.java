package com.oblatia.framework.ui.protocol;

import com.oblatia.framework.ui.rn.PrefetchHelper;

import org.json.JSONObject;

/** The framework's calls into the RN container, implemented by the app when it has one. */
public interface RnProtocol {
    void skinInit();

    void prefetch(String appletPath, PrefetchHelper.PrefetchCallback callback);

    void sendEvent(String appletId, String eventName, JSONObject params);
}
