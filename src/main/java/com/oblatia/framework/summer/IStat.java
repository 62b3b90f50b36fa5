package com.oblatia.framework.summer;

import java.util.HashMap;

/**
 * Statistics as seen by other modules; implemented by IStatImpl under "IStat_Key".
 */
@ProtocolShadow("IStat_Key")
public interface IStat {
    void onEventGa(String key, HashMap<String, Object> extra);

    void onEventApm(String key, HashMap<String, Object> extra);

    void onEventUmeng(String key, HashMap<String, ?> extra);

    void onAppCreateGa();

    String getSessionId();
}
