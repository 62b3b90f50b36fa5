package com.oblatia.framework.ui.producer;

import java.io.File;

/**
 * Produces an offline web module in a cache folder: its config file path, handed to the callback
 * when the module is there.
 */
public abstract class Producer {
    protected String url;
    protected String cacheDir;
    protected String configPath;
    protected Callback callback;
    protected Producer producer;

    public abstract void produce(Object obj);

    public void cancel() {
        callback = null;
    }

    /** Tells the callback the module at configPath is ready. */
    protected void load(String configPath) {
        if (callback != null) {
            if (new File(configPath).exists()) {
                callback.onSuccess(configPath);
            } else {
                callback.onFailure(configPath, new java.io.FileNotFoundException(configPath));
            }
        }
    }

    protected void onError(Exception e) {
        if (callback != null) {
            callback.onFailure(configPath, e);
        }
    }

    public interface Callback {
        void onSuccess(String configPath);

        void onFailure(String configPath, Exception e);
    }
}
