package com.oblatia.app.common.sync;

/**
 * The record sync callback under the name the sync protocol implementation uses.
 */
public interface RecordSyncCallback extends com.oblatia.app.common.callback.RecordSyncCallback {
}
