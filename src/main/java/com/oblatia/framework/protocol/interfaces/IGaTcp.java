/*
 * Declares one method, onUploadByTcp, taking a session string, under the ProtocolShadow key
 * IGaTcp_Key.
 */
package com.oblatia.framework.protocol.interfaces;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("IGaTcp_Key")
public interface IGaTcp {
    void onUploadByTcp(String session);
}
