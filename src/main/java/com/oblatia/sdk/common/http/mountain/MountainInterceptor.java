package com.oblatia.sdk.common.http.mountain;

/** Sees a MountainRequest before it is built into a call, and its response after. */
public interface MountainInterceptor {
    MountainRequest beforeExecute(MountainRequest request);

    MountainResponse afterExecute(MountainResponse response);

    int getPriority();
}
