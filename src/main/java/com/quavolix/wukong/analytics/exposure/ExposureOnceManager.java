/*
 * Singleton strategy that lets each entity report one exposure and one exit through its own flags.
 * Once both hasReportedExposure and hasReportedExit are set, the entity becomes resettable, stops
 * being trackable and ignores scroll. recordExposure stores the entity in its page bucket through
 * PageManager. checkVisibility asks ViewScreenUtil for the view state and answers the callback
 * with true on each change between visible and not visible, using entity.exposed to tell the
 * changes apart. markExit ends an open exposure outside a check.
 */
package com.quavolix.wukong.analytics.exposure;

import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.app.common.callback.Callback2;

/**
 * 只曝光一次，根据entity里面自身发送曝光与退出，完成后就不再记录entity，下次曝光即可
 */
public class ExposureOnceManager extends ExposureStrategy {

    private static ExposureOnceManager instance;

    /**
     * Created lazily on the first call; the synchronized method keeps concurrent first calls from
     * building two instances.
     */
    public static synchronized ExposureOnceManager getInstance() {
        if (instance == null) {
            instance = new ExposureOnceManager();
        }
        return instance;
    }
    @Override
    public boolean isResettable(BiEntity entity) {
        // Resettable only once both the exposure and the exit have been reported for this entity;
        // a null entity throws here because its fields are read directly.
        return entity.hasReportedExposure && entity.hasReportedExit;
    }

    @Override
    public boolean isTrackable(BiEntity entity) {
        // A null entity counts as trackable; a non-null one stops being trackable under the same
        // two-flag condition that makes it resettable.
        return entity == null || !entity.hasReportedExposure || !entity.hasReportedExit;
    }

    @Override
    public boolean isIgnoringScroll(BiEntity entity) {
        return entity.hasReportedExposure && entity.hasReportedExit;
    }

    @Override
    public boolean recordExposure(final BiEntity entity) {
        // 记录之前清除数据
        ViewUtil.clearHighlight(entity);
        // 存储曝光点
        ExposureCache pageBucket = PageManager.getInstance().getPageBucket(entity);
        // Without a bucket for the entity's page, PageManager.addEntity stores it; with one, an
        // entry already held under this viewKey makes the entity go through
        // PageManager.removeEntity, and the result is added to the bucket.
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
        // Returns true on every path; no input is rejected here.
        return true;
    }

    @Override
    public void checkVisibility(final BiEntity entity, final Callback2 callback) {
        // On a page PageManager does not enable, the callback gets false at once and no view check
        // runs.
        if (PageManager.getInstance().isEnabledPage(entity.pageName)) {
            ViewScreenUtil.checkVisibility(entity, new Callback2() {
                @Override
                public void onResult(Object data) {
                    boolean isCoverd = (Boolean) data;
                    // All four must hold: a non-null entity, an enabled page (checked again here
                    // as well as before the call), a true result from the check and a matching
                    // tag.
                    boolean isVisible = entity != null && PageManager.getInstance().isEnabledPage(entity.pageName) && isCoverd  && ViewScreenUtil.isTagMatched(entity);
                    if (isVisible) {
                        // 可见,如果当前是false,发射曝光
                        if (!entity.exposed) {
                            entity.exposed = true;
                            entity.exposedTime = System.currentTimeMillis();
                            // Both branches pass true; hasReportedExposure only records that a
                            // first exposure happened, which then feeds isResettable and
                            // isTrackable.
                            if (!entity.hasReportedExposure) {
                                entity.hasReportedExposure = true;
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }
                        } else {
                            // 已经可见了，当前处于曝光，不发射曝光
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    } else {
                        // 当entity在可见的时候，调用后，才进行 发送曝光事件
                        if (entity.exposed) {
                            // 变为不可见的时候，发送曝光
                            entity.exitTime = System.currentTimeMillis();
                            entity.exposed = false;
                            // exitTime is stamped before exposed is cleared, and the callback gets
                            // true whether or not an exit was reported before; hasReportedExit
                            // only marks the first one.
                            if (!entity.hasReportedExit) {
                                entity.hasReportedExit = true;
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }

                        } else {
                            // 当前不可见，当前已不处于曝光，不发射曝光退出，因为退出之前没有曝光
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
     * Reports an exit only while the entity is exposed and no exit has been reported yet; in every
     * other case, null included, the callback is never called, unlike checkVisibility, which
     * always answers.
     */
    @Override
    public void markExit(BiEntity entity,Callback2 callback) {
        // 当entity在可见的时候，调用后，才进行 发送曝光事件
        if (entity != null && entity.exposed && !entity.hasReportedExit) {
            // 变为不可见的时候，发送曝光
            entity.exitTime = System.currentTimeMillis();
            entity.exposed = false;
            entity.hasReportedExit = true;
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }
}
