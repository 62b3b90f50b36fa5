/*
 * Receives the single success or failure result of PatchManager.downloadPatch.
 */
package com.oblatia.framework.patch;

public interface PatchCallback {
    public void onResult(boolean isSuccess);
}
