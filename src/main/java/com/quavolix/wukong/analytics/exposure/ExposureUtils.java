/*
 * Static helpers for the exposure strategies: a refresh timer that also reports an empty
 * PageManager, a release check for unique-exposure entities, and a test for exposure types.
 */
package com.quavolix.wukong.analytics.exposure;

import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;

/**
 * 曝光工具类
 */

public class ExposureUtils {

    private static long lastRefreshTime = 0;
    private static final long TIMEOUT_MS = 5000;

    public static void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * True when PageManager holds no entities or more than 5000 ms have passed since
     * markRefreshed; because lastRefreshTime starts at 0 the first call is true, and so is a call
     * 6000 ms after markRefreshed.
     */
    public static boolean needsRefresh() {
        boolean isEmpty = PageManager.getInstance().countEntities() <= 0;
        boolean isTimeout = System.currentTimeMillis() - lastRefreshTime > TIMEOUT_MS;
        return isEmpty || isTimeout;
    }

    public static boolean isViewReleased(BiEntity entity) {
        if (entity == null) {
            return true;
        }
        return entity.viewRef.get() == null && entity.type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE;
    }

    public static boolean isExposureType(BiEntity entity) {
        if (entity.type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE || entity.type == QuavolixBiType.TYPE_EXPOSURE_REPEAT || (entity.type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME && entity.exposed)
                || (entity.type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME_UNIQUE && entity.exposed)) {
            return true;
        }
        return false;
    }

}
