/*
 * Gives the process one session id: a random UUID made when the single instance is first built and
 * unchanged after that.
 */
package com.oblatia.framework.statistics.apm.session;

import java.util.UUID;

/**
 * The statistics session: one random id per process.
 */
public class ApmSession {
    private static ApmSession instance;
    private final String sessionId = UUID.randomUUID().toString();

    public static synchronized ApmSession getInstance() {
        if (instance == null) {
            instance = new ApmSession();
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }
}
