package com.oblatia.framework.imageuploader.qiniu;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * A file waiting to be uploaded, as kept in the pending-upload table: status 0 waits, 1 is
 * being uploaded; the token is the upload token fetched for it.
 */
public class UnUploadPicModel extends BaseDO {
    public String strFileName;
    public String strFilePathName;
    public String strToken;
    public int status;

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrFilePathName() {
        return strFilePathName;
    }

    public void setStrFilePathName(String strFilePathName) {
        this.strFilePathName = strFilePathName;
    }

    public String getStrToken() {
        return strToken;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }
}
