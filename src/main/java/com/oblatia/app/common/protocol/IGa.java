package com.oblatia.app.common.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Analytics calls, bound through ProtocolInterpreter to the key IGa_Key.
 */
@ProtocolShadow("IGa_Key")
public interface IGa {
    void onEventDau();

    void onAppCreate();
}
