/*
 * Callbacks for an upload: the link on success, the failure details, and percent progress per key.
 */
package com.oblatia.framework.imageuploader;

public interface UploadListener {

    public abstract void onSuccess(String link);

    public abstract void onFail(String model, String link, String error);

    public abstract void onProcess(String key, int percent);


}
