package com.oblatia.framework.skin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import de.greenrobot.event.EventBus;

/**
 * A screen's side of the skin engine: its layout inflater, and the views created at run time
 * with the attributes that follow the skin. Those views are painted when added and again on
 * every {@link SkinChangeEvent}.
 */
public class SkinHelper {
    private final Context context;
    private final Map<View, List<MutableAttr>> runtimeViews = new WeakHashMap<View, List<MutableAttr>>();
    private boolean registered;

    SkinHelper(Context context) {
        this.context = context;
    }

    public static SkinHelper create(FrameworkActivity activity) {
        return new SkinHelper(activity);
    }

    public static SkinHelper getInstance(Context context) {
        return new SkinHelper(context);
    }

    public static SkinHelper from(Context context) {
        return getInstance(context);
    }

    public static SkinHelper forActivity(Activity activity) {
        return getInstance(activity);
    }

    public LayoutInflater createLayoutInflater(Activity activity) {
        return LayoutInflater.from(activity);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public MutableAttr createMutableAttr(String name, int resId) {
        return new MutableAttr(name, resId);
    }

    public synchronized void addRuntimeView(View view, List<MutableAttr> attrs) {
        if (view == null || attrs == null) {
            return;
        }
        runtimeViews.put(view, new ArrayList<MutableAttr>(attrs));
        // The view keeps its helper, which the listener holds only weakly, alive for as long as it lives.
        view.setTag(R.id.skin_helper, this);
        paint(view, attrs);
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(new SkinListener(this));
        }
    }

    static void paint(View view, List<MutableAttr> attrs) {
        for (MutableAttr attr : attrs) {
            if (attr != null) {
                attr.apply(view);
            }
        }
    }

    synchronized void repaint() {
        for (Map.Entry<View, List<MutableAttr>> e : runtimeViews.entrySet()) {
            paint(e.getKey(), e.getValue());
        }
    }

    /**
     * Listens for skin changes without keeping the screen alive.
     */
    public static class SkinListener {
        private final WeakReference<SkinHelper> owner;

        SkinListener(SkinHelper owner) {
            this.owner = new WeakReference<SkinHelper>(owner);
        }

        public void onEventMainThread(SkinChangeEvent event) {
            SkinHelper m = owner.get();
            if (m == null) {
                EventBus.getDefault().unregister(this);
            } else {
                m.repaint();
            }
        }
    }
}
