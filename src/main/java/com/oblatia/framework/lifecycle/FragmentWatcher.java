/*
 * Fans each of the six fragment events out to every registered callback, in registration order.
 * The list is copy-on-write, so a callback may register or unregister during a dispatch. The
 * running loop still walks the snapshot it started with, and the change takes effect from the next
 * event.
 */
package com.oblatia.framework.lifecycle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the lifecycle steps of the framework's fragments on to the registered callbacks.
 */
public class FragmentWatcher implements FragmentLifecycleCallback {
    private final List<FragmentLifecycleCallback> callbacks = new CopyOnWriteArrayList<FragmentLifecycleCallback>();

    public void registerCallback(FragmentLifecycleCallback callback) {
        // Null callbacks, and callbacks already registered (by equals), are ignored, so each
        // callback is called once per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(FragmentLifecycleCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        for (FragmentLifecycleCallback c : callbacks) {
            // A callback that throws stops this loop, and the callbacks after it miss this event.
            c.onFragmentCreated(fragment, savedInstanceState);
        }
    }

    @Override
    public void onFragmentStarted(Fragment fragment) {
        for (FragmentLifecycleCallback c : callbacks) {
            c.onFragmentStarted(fragment);
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        for (FragmentLifecycleCallback c : callbacks) {
            c.onFragmentResumed(fragment);
        }
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
        for (FragmentLifecycleCallback c : callbacks) {
            c.onFragmentPaused(fragment);
        }
    }

    @Override
    public void onFragmentStopped(Fragment fragment) {
        for (FragmentLifecycleCallback c : callbacks) {
            c.onFragmentStopped(fragment);
        }
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment) {
        for (FragmentLifecycleCallback c : callbacks) {
            c.onFragmentDestroyed(fragment);
        }
    }
}
