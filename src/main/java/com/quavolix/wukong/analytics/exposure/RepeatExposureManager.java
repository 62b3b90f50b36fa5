/*
 * Singleton strategy that reports an exposure each time an entity's view goes from not visible to
 * visible, so a view that toggles its visibility yields several reports. It never resets, always
 * tracks and never ignores scroll. recordExposure stores the entity in its page bucket through
 * PageManager. checkVisibility answers the callback and uses entity.exposed to tell a new visible
 * stretch from one that is still going. It keeps no timing and reports no exits, so markExit does
 * nothing.
 */
package com.quavolix.wukong.analytics.exposure;

import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.app.common.callback.Callback2;

/*
    曝光控制策略

    曝光的定义：当且仅当View可见就算一次曝光（View 在可见与不可见之间来回切换就算多次曝光）
 */

public class RepeatExposureManager extends ExposureStrategy {

    private static final String TAG = "RepeatBIManager";

    private static RepeatExposureManager instance;

    public static synchronized RepeatExposureManager getInstance() {
        if (instance == null) {
            instance = new RepeatExposureManager();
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
    public boolean recordExposure(final BiEntity entity) {
        // 记录之前清除数据
        ViewUtil.clearHighlight(entity);
        // 存储曝光点
        ExposureCache pageBucket = PageManager.getInstance().getPageBucket(entity);
        // Same storage rule as the other strategies: without a page bucket, PageManager.addEntity
        // stores the entity; if the bucket already has this viewKey, the result of
        // PageManager.removeEntity is added instead of the entity.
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
        // On a page that is not enabled the callback gets false and exposed is left untouched.
        if (PageManager.getInstance().isEnabledPage(entity.pageName)) {
            ViewScreenUtil.checkVisibility(entity, new Callback2() {
                @Override
                public void onResult(Object data) {
                    boolean isCoverd = (Boolean) data;
                    boolean isVisible = entity != null && PageManager.getInstance().isEnabledPage(entity.pageName) && isCoverd && ViewScreenUtil.isTagMatched(entity);
                    if (isVisible) {
                        // Example: checks that find visible, visible, hidden, visible answer true,
                        // false, false, true, since only a check that finds exposed false reports.
                        if (entity.exposed ) {
                            BiLog.logDebug(TAG, "之前已经可见了，不曝光了 position:" + entity.position);
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        } else {
                            entity.exposed = true;
                            BiLog.logDebug(TAG, "之前不可见，曝光:" + entity.position);
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    } else {
                        // Clearing exposed on every non-visible result is what lets the next
                        // visible check count as a new exposure.
                        entity.exposed = false;
                        if (callback != null) {
                            callback.onResult(false);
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

    @Override
    public void markExit(BiEntity entity, Callback2 callback) {
    }
}
