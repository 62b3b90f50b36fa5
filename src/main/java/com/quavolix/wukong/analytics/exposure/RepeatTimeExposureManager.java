/*
 * Singleton strategy for timed exposures that may repeat within one session: a visible stretch
 * starts with exposedTime and ends with exitTime, and only the end is reported. checkVisibility
 * answers true only on the step from visible to not visible and false on every other result,
 * including every visible one. markExit closes an open stretch the same way when it is called
 * directly. entity.exposed is the state both methods read and clear, so a stretch is reported
 * once, whichever method ends it. Resetting is never allowed, tracking always is, and scroll is
 * never ignored.
 */
package com.quavolix.wukong.analytics.exposure;

import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.app.common.callback.Callback2;

/**
 * 实时曝光，退出发实时（可同一会话重复曝光多次），View可见的时候，就暂存记录曝光的开始时间
 * 当View不可见或销毁的时候，进行发射曝光时长
 */

public class RepeatTimeExposureManager extends ExposureStrategy {


    private static final String TAG = "RepeatTimeBIManager";
    private static RepeatTimeExposureManager instance;

    public static synchronized RepeatTimeExposureManager getInstance() {
        if (instance == null) {
            instance = new RepeatTimeExposureManager();
        }
        return instance;
    }

    @Override
    public boolean isResettable(BiEntity entity) {
        return false;
    }

    @Override
    public boolean isTrackable(BiEntity entity) {
        return true;
    }

    @Override
    public boolean isIgnoringScroll(BiEntity entity) {
        return false;
    }

    @Override
    public boolean recordExposure(BiEntity entity) {
        ViewUtil.clearHighlight(entity);
        // 存储曝光点
        ExposureCache pageBucket = PageManager.getInstance().getPageBucket(entity);
        // Storage follows the shared rule: addEntity when the page has no bucket; otherwise the
        // removeEntity result when the viewKey is already present, or else the entity itself.
        if (pageBucket == null) {
            PageManager.getInstance().addEntity(entity);
        } else {
            if (pageBucket.hasEntry(entity.viewKey)) {
                // 移除之前相同类型View，历史数据
                BiEntity historyEntity = PageManager.getInstance().removeEntity(entity);
                pageBucket.addEntry(historyEntity);
            } else {
                pageBucket.addEntry(entity);
            }
        }
        return true;
    }

    @Override
    public void checkVisibility(final BiEntity entity, final Callback2 callback) {
        // The page state is read once before the check and again inside the callback; a disabled
        // page answers false without any view check.
        final boolean isEnabledPage = PageManager.getInstance().isEnabledPage(entity.pageName);
        if (isEnabledPage) {
            ViewScreenUtil.checkVisibility(entity, new Callback2() {
                @Override
                public void onResult(Object data) {
                    boolean isCoverd = (Boolean) data;
                    boolean isVisible = entity != null
                            && PageManager.getInstance().isEnabledPage(entity.pageName)
                            && isCoverd
                            && ViewScreenUtil.isTagMatched(entity);
                    if (isVisible) {
                        // 可见
                        // The start time is set when a visible stretch begins, so each report
                        // times its own stretch; later checks in the same stretch leave it.
                        if (!entity.exposed) {
                            entity.exposedTime = System.currentTimeMillis();
                        }
                        entity.exposed = true;
                        BiLog.logDebug(TAG, "entity.position:" + entity.position + " 可见了，但继续保持在队列里");
                        if (callback != null) {
                            // Visible results always answer false, so nothing is reported until
                            // the stretch ends.
                            callback.onResult(false);
                        }
                    } else {
                        // 当entity在可见的时候，调用后，才进行 发送曝光事件
                        if (entity.exposed) {
                            // 变为不可见的时候，发送曝光
                            entity.exitTime = System.currentTimeMillis();
                            // exitTime is set before exposed is cleared; with exposedTime kept
                            // from the start, e.g. 1000 and 4500, the stretch spans 3500 ms.
                            entity.exposed = false;
                            BiLog.logDebug(TAG, "entity.position:" + entity.position + " 不可见了，触发曝光");
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                }
            });
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }


    /**
     * Closes an open stretch outside a visibility check; when exposed is false, or the entity is
     * null, the callback is never called.
     */
    @Override
    public void markExit(BiEntity entity, Callback2 callback) {
        // 当entity在可见的时候，调用后，才进行 发送曝光事件
        if (entity != null && entity.exposed) {
            // 变为不可见的时候，发送曝光
            entity.exitTime = System.currentTimeMillis();
            entity.exposed = false;
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

}
