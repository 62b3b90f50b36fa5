package com.oblatia.common.apm.util;

import java.util.UUID;

/** The id of this run of the app, sent with APM and web records. */
public class ApmSessionManager {
    private static final ApmSessionManager INSTANCE = new ApmSessionManager();
    private final String sessionId = UUID.randomUUID().toString();

    public static ApmSessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
