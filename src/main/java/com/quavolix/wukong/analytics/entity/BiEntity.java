/*
 * Holds one tracked view's identity, its exposure rules and its running exposure state as public
 * fields that callers read and write directly. The view, activity, fragment and listener sit
 * behind SoftReferences, so the entity does not keep them alive and any of them may later read as
 * null. prepare() derives position and viewKey from listIndex and stamps viewKey onto the view.
 */
package com.quavolix.wukong.analytics.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.listener.ExposureListener;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** One view whose exposure is tracked, with its event data and its exposure state. */
public class BiEntity {
    public String key;
    public String viewKey;
    public String pageName;
    public String defaultPageName;
    public String eventName;
    public String debugInfo;
    public QuavolixBiType type;
    public SoftReference<View> viewRef;
    public SoftReference<Activity> activityRef;
    public SoftReference<Fragment> fragmentRef;
    public SoftReference<ExposureListener> listenerRef;
    public Map<String, Object> detailInfo;
    public Map<String, Object> abtest;
    /** Position in its list; -1 (0xFFFFFFFF) when not in a list. */
    public int listIndex = -1;
    public int position = -1;
    public float exposureRatio;
    public int topMargin;
    public int rangeStart;
    public int rangeEnd;
    public int limitCount;
    public long limitDelay;
    public long limitDuration;
    public int maxTimes;
    public boolean clearOnOwnerDestroy;
    public boolean ignoreFastScroll;
    public boolean resetOnScroll;
    public boolean skipGa;
    public boolean centerOnly;
    public boolean checkFragmentShown;
    public boolean exposed;
    public boolean isExposing;
    public boolean exposedOnce;
    public boolean exposedBefore;
    public boolean hasReportedExposure;
    public boolean hasReportedExit;
    public boolean sentFlag;
    public int exposedCount;
    public long exposedAt;
    public long exposedTime;
    public long beginTime;
    public long endTime;
    public long exitTime;
    /**
     * Final AtomicBooleans, unlike the plain flags above, can be read and flipped atomically from
     * several threads without locking the entity.
     */
    public final AtomicBoolean disabled = new AtomicBoolean(false);
    public final AtomicBoolean exposedFlag = new AtomicBoolean(false);

    public String getKey() {
        return key;
    }

    /** Readies a new entity: its list position, and its view tagged with its key. */
    public void prepare() {
        position = listIndex;
        // For key "banner" and listIndex 3 this gives "banner_3", while listIndex -1 keeps
        // "banner", so items of one list share a key but get distinct viewKeys.
        viewKey = listIndex != -1 ? key + "_" + listIndex : key;
        // A null or already cleared reference leaves the view untagged without failing.
        View view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.setTag(R.id.bi_viewkey, viewKey);
        }
    }
}
