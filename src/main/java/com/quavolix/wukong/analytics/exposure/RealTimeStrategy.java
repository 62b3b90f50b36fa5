/*
 * Reports view exposures as intervals. When a view on an enabled page becomes visible, its begin
 * time is stamped and a report is triggered. When it stops being visible, or the page exits while
 * it is exposing, its end time is stamped and a second report follows. Entities stay in their page
 * bucket between intervals, because this strategy never asks for removal or pending caching and
 * always allows tracking.
 */
package com.quavolix.wukong.analytics.exposure;

import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.app.common.callback.Callback2;

/**
 * 实时数据上报，包括时间，每次退出统计数据，清除状态，再次进入重新统计并上报
 */

public class RealTimeStrategy extends ExposureStrategy {

	private static RealTimeStrategy instance;

	public synchronized static RealTimeStrategy getInstance() {
		if (instance == null) {
			instance = new RealTimeStrategy();
		}
		return instance;
	}

	@Override
	public boolean recordExposure(BiEntity entity) {
		// 清除高亮显示
		ViewUtil.clearHighlight(entity);
		ExposureCache bucket = PageManager.getInstance().getPageBucket(entity);
		if (bucket == null) {
			PageManager.getInstance().addEntity(entity);
		} else {
			// An entity whose key is already in the bucket goes through removeEntity, which
			// restores bucket state into it, before it is added again.
			boolean overwrite = bucket.hasEntry(entity.key);
			bucket.addEntry(overwrite ? PageManager.getInstance().removeEntity(entity) : entity);
		}
		return true;
	}

	@Override
	public void checkVisibility(final BiEntity entity, final Callback2 callback) {
		// 页面已删除或在未启用的页面列表内
		if (!PageManager.getInstance().isEnabledPage(entity.pageName)) {
			if (callback != null) {
				callback.call(false);
			}
			return;
		}

		ViewScreenUtil.checkVisibility(entity, new Callback2() {
			@Override
			public void call(Object result) {
				boolean eligible;

				// Callbacks answer true only on a transition. For example, visible at 1000 ms sets
				// isExposing and beginTime and answers true, and later ticks while still visible
				// answer false. Invisible at 4000 ms then sets endTime and answers true, giving a
				// 3000 ms interval.
				boolean visible = (boolean) result;

				// 页面已启用、可见且匹配当前曝光条件
				eligible = entity != null && PageManager.getInstance().isEnabledPage(entity.pageName) && visible && ViewScreenUtil.isTagMatched(entity);

				if (eligible) {
					// 当前正在曝光不再处理
					if (!entity.isExposing) {
						entity.isExposing = true;
						entity.beginTime = System.currentTimeMillis();
						if (callback != null) {
							callback.call(true);
						}
					} else {
						if (callback != null) {
							// 正在曝光
							callback.call(false);
						}
					}

				} else {
					// 若曝光中则统计结束时间
					if (entity.isExposing) {
						entity.endTime = System.currentTimeMillis();
						entity.isExposing = false;
						if (callback != null) {
							callback.call(true);
						}
					} else {
						if (callback != null) {
							callback.call(false);
						}
					}
				}
			}
		});
	}

	@Override
	public void markExit(BiEntity entity, Callback2 notifyCallback) {
		// Only an exposing entity is closed; otherwise the callback is never called.
		if (entity != null && entity.isExposing) {
			entity.endTime = System.currentTimeMillis();
			entity.isExposing = false;
			if (notifyCallback != null) {
				notifyCallback.call(true);
			}
		}
	}


	@Override
	public boolean isIgnoringScroll(BiEntity entity) {
		return false;
	}

	@Override
	public boolean isResettable(BiEntity entity) {
		return false;
	}

	@Override
	public boolean isTrackable(BiEntity entity) {
		return true;
	}
}
