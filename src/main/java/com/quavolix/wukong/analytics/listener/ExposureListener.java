package com.quavolix.wukong.analytics.listener;

import com.quavolix.wukong.analytics.entity.BiEntity;

/** Decides whether an exposure is reported, and is told when it was. */
public interface ExposureListener {
    boolean shouldSkip(String eventName, BiEntity entity);

    void onExposed(boolean tracked, String eventName, String key);
}
