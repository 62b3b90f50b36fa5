/*
 * Singleton strategy for one-time exposures that keeps no visible state per entity: each
 * visibility check answers whether the view may be exposed right now. Entities that PageManager
 * holds as pending are skipped by checkVisibility, and recordExposure only highlights them again.
 * Resetting is always allowed and scroll is always ignored. An entity stops being trackable once
 * its disabled flag is set, and markExit does nothing.
 */
package com.quavolix.wukong.analytics.exposure;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.quavolix.wukong.analytics.BiAgent;
import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.app.common.callback.Callback2;

public class UniqueExposureManager extends ExposureStrategy {

    private static final String TAG = "UniqueBIManager";
    private static UniqueExposureManager instance;

    public static synchronized UniqueExposureManager getInstance() {
        if (instance == null) {
            instance = new UniqueExposureManager();
        }
        return instance;
    }

    @Override
    public boolean isResettable(BiEntity entity) {
        return true;
    }

    @Override
    public boolean isTrackable(BiEntity entity) {
        // Null counts as trackable; otherwise the result is the inverse of disabled.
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
    public boolean recordExposure(final BiEntity entity) {
        // Null is the only input rejected with false; every other path returns true.
        if (entity == null) {
            return false;
        }
        // A new entity is stored after its old highlight is cleared; this path adds it to an
        // existing bucket without a viewKey lookup.
        if (!PageManager.getInstance().isPendingEntity(entity)) {
            // 记录之前，要清除之前的下标数据(因为有数据历史记录，此下标可能变化)
            ViewUtil.clearHighlight(entity);
            // 存储曝光点
            ExposureCache pageBucket = PageManager.getInstance().getPageBucket(entity);
            if (pageBucket == null) {
                PageManager.getInstance().addEntity(entity);
            } else {
                pageBucket.addEntry(entity);
            }
        } else {
            // 把之前就记录的点位，进行高亮
            ViewUtil.highlightView(entity, 0);
        }
        return true;
    }

    @Override
    public void checkVisibility(final BiEntity entity, final Callback2 callback) {
        // Pending entities answer false at once, and no view check runs.
        if (PageManager.getInstance().isPendingEntity(entity)) { // 如果是待提交的entity 稍后处理
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            ViewScreenUtil.checkVisibility(entity, new Callback2() {
                // The KITKAT requirement matches View.isAttachedToWindow in the debug log below,
                // which needs API 19.
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onResult(Object data) {
                    boolean canExposue = false;
                    boolean isCoverd = (Boolean) data;
                    boolean isInPage = PageManager.getInstance().isEnabledPage(entity.pageName);
                    boolean isReuse = ViewScreenUtil.isTagMatched(entity);
                    // When BiAgent debug is on, the check passed and the view is still referenced,
                    // the view's global visible rect, visibility, attach state and owners are
                    // logged.
                    if (BiAgent.getDebug()) {
                        if (isCoverd && entity.viewRef.get() != null) {
                            Rect rect = new Rect();
                            entity.viewRef.get().getGlobalVisibleRect(rect);
                            BiLog.logError(TAG, " whmd-bg isInPage:" + isInPage + "=>hashCode:" + entity.pageName + "==>isNotReused:" + isReuse + ":visible:" + (entity.viewRef.get().getVisibility() == View.VISIBLE)
                                    + "=>attach:" + entity.viewRef.get().isAttachedToWindow() + "=>activity:" + (entity.activityRef != null ? entity.activityRef.get() : null)
                                    + "=>fragment:" + (entity.fragmentRef != null ? entity.fragmentRef.get() : null) + "=>rect:" + rect.toString() + "=>eventname:" + entity.eventName + "=>viewkey:"
                                    + entity.viewKey);
                        }
                    }

                    // Exposure needs all of these: an enabled page, a true check result and a
                    // matching tag. Nothing is kept between calls, so two passing checks both
                    // answer true.
                    if (entity != null && isInPage && isCoverd && isReuse) {
                        canExposue = true;
                    }
                    BiLog.logError(TAG, " whmd-bg isInPage:" + isInPage + ",entity:" + String.valueOf(entity) + ",canExposue:" + canExposue);
                    if (callback != null) {
                        callback.onResult(canExposue);
                    }
                }
            });
        }

    }

    @Override
    public void markExit(BiEntity entity, Callback2 callback) {

    }

}
