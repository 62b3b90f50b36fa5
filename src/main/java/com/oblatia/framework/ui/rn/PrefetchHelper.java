package com.oblatia.framework.ui.rn;

/** Callback types for prefetching the data of an applet. */
public class PrefetchHelper {
    public interface PrefetchCallback {
        void onSuccess(String result);

        void onFailure(String content, Exception e);
    }
}
