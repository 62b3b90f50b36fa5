package com.oblatia.framework.lifecycle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Lifecycle of the app's fragments, as {@link FragmentWatcher} reports it.
 */
public interface FragmentLifecycleCallback {
    void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentStarted(Fragment fragment);

    void onFragmentResumed(Fragment fragment);

    void onFragmentPaused(Fragment fragment);

    void onFragmentStopped(Fragment fragment);

    void onFragmentDestroyed(Fragment fragment);
}
