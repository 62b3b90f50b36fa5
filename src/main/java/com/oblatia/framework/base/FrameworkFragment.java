package com.oblatia.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.lifecycle.FragmentWatcher;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

/**
 * Base of all fragments: reports its lifecycle to the framework's {@link FragmentWatcher},
 * keeps a page timestamp for statistics, hands out the screen's title bar, and lets views made
 * at run time follow the skin.
 */
public abstract class FrameworkFragment extends Fragment {
    protected String pageTime;
    private SkinHelper skinHelper;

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

    public void addRuntimeView(View view, List<MutableAttr> attrs) {
        skin().addRuntimeView(view, attrs);
    }

    public MutableAttr createMutableAttr(String name, int resId) {
        return skin().createMutableAttr(name, resId);
    }

    private SkinHelper skin() {
        if (skinHelper == null) {
            skinHelper = SkinHelper.getInstance(getActivity());
        }
        return skinHelper;
    }
}
