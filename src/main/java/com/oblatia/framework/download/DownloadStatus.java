/*
 * Lists the download states together with the integer codes used as broadcast actions and handler
 * message types. valueOf(int) maps a code back to its constant and returns null for any other
 * number; for example, 1101 gives DOWNLOAD_FAIL and 1200 gives null.
 */
package com.oblatia.framework.download;

public enum DownloadStatus {
    DOWNLOAD_START(999), DOWNLOAD_ING(1000), DOWNLOAD_COMPLETE(1100), DOWNLOAD_FAIL(1101), DOWNLOAD_PAUSE(1102), DOWNLOAD_STOP(1103),DOWNLOAD_WAIT(1104);
    private int code;

    public static DownloadStatus valueOf(int code) {
        DownloadStatus status = null;
        switch (code) {
            case 999:
                status = DOWNLOAD_START;
                break;
            case 1000:
                status = DOWNLOAD_ING;
                break;
            case 1100:
                status = DOWNLOAD_COMPLETE;
                break;
            case 1101:
                status = DOWNLOAD_FAIL;
                break;
            case 1102:
                status = DOWNLOAD_PAUSE;
                break;
            case 1103:
                status = DOWNLOAD_STOP;
                break;
            case 1104:
                status = DOWNLOAD_WAIT;
                break;
        }
        return status;
    }

    /**
     * The code used as msg.what and, through String.valueOf, as the broadcast action.
     */
    public int value() {
        return code;
    }

    DownloadStatus(int code) {
        this.code = code;
    }
}
