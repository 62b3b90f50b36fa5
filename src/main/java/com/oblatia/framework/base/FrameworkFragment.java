package com.oblatia.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.lifecycle.FragmentWatcher;

/**
 * Base of all fragments: reports its lifecycle to the framework's {@link FragmentWatcher},
 * keeps a page timestamp for statistics and hands out the screen's title bar.
 */
public abstract class FrameworkFragment extends Fragment {
    protected String pageTime;

    private static FragmentWatcher watcher() {
        return ActivityStackHolder.getInstance().getFragmentWatcher();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watcher().onFragmentCreated(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        watcher().onFragmentStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        watcher().onFragmentResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        watcher().onFragmentPaused(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        watcher().onFragmentStopped(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        watcher().onFragmentDestroyed(this);
    }

    /**
     * The time the page was first asked for, as text; fixed from then on.
     */
    public String getPageTime() {
        if (TextUtils.isEmpty(pageTime)) {
            pageTime = System.currentTimeMillis() + "";
        }
        return pageTime;
    }

    public abstract TitleBarInterface getTitleBar();
}
