/*
 * Singleton strategy for a one-time exposure that carries a duration. A view's first visible
 * result stamps exposedTime, and its next non-visible result stamps exitTime and answers true.
 * Visible results always answer false, so only the end of a stretch is reported. Pending entities
 * and pages that PageManager does not enable get false before any view check. Resetting is always
 * allowed and scroll always ignored; trackability follows the entity's disabled flag. markExit
 * does nothing, so a stretch that is still open is only closed by a later check.
 */
package com.quavolix.wukong.analytics.exposure;

import com.quavolix.wukong.analytics.BiAgent;
import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.app.common.callback.Callback2;

public class UniqueTimeExposureManager extends ExposureStrategy {

    private static final String TAG = "UniqueTimeBIManager";
    private static UniqueTimeExposureManager instance;

    public static synchronized UniqueTimeExposureManager getInstance() {
        if (instance == null) {
            instance = new UniqueTimeExposureManager();
        }
        return instance;
    }

    @Override
    public boolean isResettable(BiEntity entity) {
        return true;
    }

    @Override
    public boolean isTrackable(BiEntity entity) {
        // A null entity counts as trackable; a non-null one is trackable only while disabled is
        // false.
        if (entity == null || !entity.disabled.get()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isIgnoringScroll(BiEntity entity) {
        return true;
    }

    @Override
    public boolean recordExposure(BiEntity entity) {
        // Null returns false; all other paths return true.
        if (entity == null) {
            return false;
        }
        // Non-pending entities are stored under the shared rule: addEntity without a bucket, the
        // removeEntity result when the viewKey is present, or else the entity itself. Pending ones
        // are only highlighted again.
        if (!PageManager.getInstance().isPendingEntity(entity)) {
            // 记录之前，要清除之前的下标数据(因为有数据历史记录，此下标可能变化)
            ViewUtil.clearHighlight(entity);
            // 存储曝光点
            ExposureCache pageBucket = PageManager.getInstance().getPageBucket(entity);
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
        } else {
            // 把之前就记录的点位，进行高亮
            ViewUtil.highlightView(entity, 0);
        }
        return true;
    }

    @Override
    public void checkVisibility(final BiEntity entity, final Callback2 callback) {
        boolean isPending = PageManager.getInstance().isPendingEntity(entity);
        // isEnabledPage is captured here and read again in the callback's exit branch, while the
        // visible test makes a fresh page check.
        final boolean isEnabledPage = PageManager.getInstance().isEnabledPage(entity.pageName);
        if (isPending || !isEnabledPage) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            ViewScreenUtil.checkVisibility(entity, new Callback2() {
                @Override
                public void onResult(Object data) {
                    boolean isCoverd = (Boolean) data;
                    boolean isVisible = entity != null && PageManager.getInstance().isEnabledPage(entity.pageName) && isCoverd  && ViewScreenUtil.isTagMatched(entity);
                    if (isVisible) {
                        // Example: checks at 1000, 3000 and 5000 ms that find visible, visible,
                        // hidden answer false, false, true, with exposedTime 1000 and exitTime
                        // 5000.
                        if (entity.exposed) {
                            // 已经是可见的，后续没有必要曝光,因为这个管理类只负责曝光一次，不负责多次
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        } else {
                            // 可见
                            entity.exposed = true;
                            entity.exposedTime = System.currentTimeMillis();
                            if (BiAgent.getDebug()) {
                                BiLog.logDebug(TAG, "whmd-bg entity.position:" + entity.position + " 可见了，但继续保持在队列里");
                            }
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    } else {
                        // 当entity在可见的时候，调用后，才进行 发送曝光事件
                        if (entity.exposed && isEnabledPage) {
                            // 变为不可见的时候，发送曝光
                            entity.exitTime = System.currentTimeMillis();
                            // exitTime is stamped before exposed is cleared; the captured
                            // isEnabledPage required here is always true in this callback, since
                            // disabled pages return earlier.
                            entity.exposed = false;
                            if (BiAgent.getDebug()) {
                                BiLog.logDebug(TAG, "whmd-bg entity.position:" + entity.position + " 不可见了，触发曝光");
                            }
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            if (BiAgent.getDebug()) {
                                BiLog.logDebug(TAG, "whmd-bg entity.position:" + entity.position + " 不可见");
                            }
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                }
            });
        }

    }

    @Override
    public void markExit(BiEntity entity,Callback2 callback) {
    }
}
