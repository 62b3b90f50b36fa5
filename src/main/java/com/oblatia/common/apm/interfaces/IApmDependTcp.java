package com.oblatia.common.apm.interfaces;

/** Sends an APM record over the app's long connection; returns its state (negative: failed). */
public interface IApmDependTcp {
    int sendMessage(String json);
}
