package com.oblatia.app.common.callback;

/**
 * Progress and outcome of a record sync. onComplete comes first, then onFailed or onSuccess.
 */
public interface RecordSyncCallback {
    default void onProgress(int syncCount) {
    }

    default void onRecordCount(int recordCount) {
    }

    default void onComplete() {
    }

    void onFailed();

    void onSuccess();

    /**
     * A successful sync of recordCount records: reports the count, then success.
     */
    default void onSuccess(int recordCount) {
        onRecordCount(recordCount);
        onSuccess();
    }
}
