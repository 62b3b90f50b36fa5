package com.oblatia.sdk.wrapper.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.oblatia.sdk.common.watcher.WatcherManager;

import java.lang.ref.WeakReference;

/**
 * The base of every screen: an AppCompat activity whose lifecycle calls ("onResume", "onPause",
 * "onStop") reach the registered watchers with {@link #getCachedArgs()}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The arguments the watchers get; the first is a weak reference to this activity. */
    protected Object[] getCachedArgs() {
        return new Object[]{new WeakReference<Activity>(this)};
    }

    @Override
    protected void onResume() {
        super.onResume();
        WatcherManager.getInstance().onFired("onResume", getCachedArgs());
    }

    @Override
    protected void onPause() {
        super.onPause();
        WatcherManager.getInstance().onFired("onPause", getCachedArgs());
    }

    @Override
    protected void onStop() {
        super.onStop();
        WatcherManager.getInstance().onFired("onStop", getCachedArgs());
    }
}
