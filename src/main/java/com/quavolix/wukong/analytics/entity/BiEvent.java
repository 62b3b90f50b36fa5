/*
 * Collects the settings of one event to post for a view in fluent style: every setter stores its
 * value and returns this, so calls chain. Unset fields keep their defaults, among them index -1
 * and type TYPE_EXPOSURE_UNIQUE. Nothing here checks or combines the values; they are only stored
 * and read back.
 */
package com.quavolix.wukong.analytics.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.quavolix.wukong.analytics.listener.ClickListener;
import com.quavolix.wukong.analytics.listener.ExposureListener;

import java.util.Map;

/** An analytics event to post for a view (BiAgent.postEvent): a click or an exposure. */
public class BiEvent {
    private String eventKey;
    private Map<String, Object> params;
    private Map<String, Object> extras;
    /**
     * Defaults to -1, the same value BiEntity.listIndex holds for a view outside a list.
     */
    private int index = -1;
    /**
     * Unless setBiType changes it, the event counts as a unique exposure.
     */
    private QuavolixBiType biType = QuavolixBiType.TYPE_EXPOSURE_UNIQUE;
    private float weight;
    /**
     * Two listener slots, one for exposures and one for clicks; either may stay null.
     */
    private ExposureListener listener;
    private ClickListener clickListener;
    private boolean exposure;
    private boolean reportOnly;
    private boolean async;
    private Activity activity;
    private Fragment fragment;
    /**
     * No setter or constructor in this class assigns the range, limit, maxTimes, resetOnScroll or
     * skipGa fields, so their getters return 0 or false.
     */
    private int rangeStart;
    private int rangeEnd;
    private int limitCount;
    private long limitDelay;
    private long limitDuration;
    private int maxTimes;
    private boolean resetOnScroll;
    private boolean skipGa;

    public String getEventKey() {
        return eventKey;
    }

    /**
     * Returns this, like every setter here, so an event can be built in one expression such as new
     * BiEvent().setEventKey(k).setIndex(2).
     */
    public BiEvent setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public BiEvent setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public BiEvent setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public BiEvent setIndex(int index) {
        this.index = index;
        return this;
    }

    public QuavolixBiType getBiType() {
        return biType;
    }

    public BiEvent setBiType(QuavolixBiType biType) {
        this.biType = biType;
        return this;
    }

    /** The share of the view that must be visible to count as exposed (0 to 1). */
    public float getWeight() {
        return weight;
    }

    /**
     * No range check: values outside 0 to 1 are stored as given.
     */
    public BiEvent setWeight(float weight) {
        this.weight = weight;
        return this;
    }

    public ExposureListener getListener() {
        return listener;
    }

    public BiEvent setListener(ExposureListener listener) {
        this.listener = listener;
        return this;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public BiEvent setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public boolean isExposure() {
        return exposure;
    }

    public BiEvent setExposure(boolean exposure) {
        this.exposure = exposure;
        return this;
    }

    public boolean isReportOnly() {
        return reportOnly;
    }

    public BiEvent setReportOnly(boolean reportOnly) {
        this.reportOnly = reportOnly;
        return this;
    }

    public boolean isAsync() {
        return async;
    }

    public BiEvent setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public BiEvent setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public BiEvent setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public long getLimitDelay() {
        return limitDelay;
    }

    public long getLimitDuration() {
        return limitDuration;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public boolean isResetOnScroll() {
        return resetOnScroll;
    }

    public boolean isSkipGa() {
        return skipGa;
    }
}
