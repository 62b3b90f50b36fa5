package com.oblatia.app.common.share.protocol;

/**
 * What the share screen asks of the app, through ProtocolInterpreter.
 */
public interface ShareFuncStub {
    void openFeedBackActivity(String typeId, String title);
}
