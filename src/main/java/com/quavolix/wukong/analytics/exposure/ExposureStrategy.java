/*
 * Base contract for exposure strategies. BiController picks one per entity type and asks it to
 * record, check, close and judge entities, while visibility answers come back asynchronously
 * through Callback2.
 */
package com.quavolix.wukong.analytics.exposure;

import com.quavolix.wukong.analytics.entity.BiEntity;
import com.oblatia.app.common.callback.Callback2;

public abstract class ExposureStrategy {


	private boolean isExpired(final BiEntity entity) {
		if (entity == null) {
			return true;
		}

		switch (entity.type) {
		case TYPE_EXPOSURE_REPEAT:
		case TYPE_EXPOSURE_REPEAT_AND_TIME:
		case TYPE_EXPOSURE_REAL_TIME:
			return true;
		case TYPE_EXPOSURE_REAL_TIME_UNIQUE:
			if (entity.exposedOnce && entity.exposedBefore) {
				// 该事件已经上报过，忽略此次过期逻辑处理
				return false;
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * 是否可以从缓存中移除
	 */
	public boolean isReadyToRemove(final BiEntity entity) {
		// Only an entity already marked exposed by GaEventSender, under a strategy that ignores
		// scroll, is removed by the poll loop. Strategies that answer false here, such as
		// RealTimeStrategy, keep their entities until the page finishes or the view is released.
		return entity != null && entity.exposedFlag.get() && isIgnoringScroll(entity);
	}

	/**
	 * 记录曝光信息
	 */
	public abstract boolean recordExposure(BiEntity entity);

	/**
	 * 上报后是否加入待处理缓存
	 */
	public abstract boolean isResettable(BiEntity entity);

	/**
	 * 检查是否可上报
	 */
	public abstract boolean isTrackable(BiEntity entity);

	/**
	 * 检查View到达屏幕
	 */
	public abstract void checkVisibility(BiEntity entity, Callback2 callback);

	/**
	 * 标记退出
	 */
	public abstract void markExit(BiEntity entity, Callback2 callback);

	/**
	 * 上报后是否从缓存中移除
	 */
	public abstract boolean isIgnoringScroll(BiEntity entity);

	/**
	 * post到View的消息队列之后再检查
	 */
	public void postCheck(final BiEntity entity, final Callback2 callback) {
		// Without an entity or a live view the callback gets false at once; otherwise
		// checkVisibility runs later from the view's message queue.
		if (entity != null && entity.viewRef.get() != null) {
			entity.viewRef.get().post(new Runnable() {
				@Override
				public void run() {
					checkVisibility(entity, callback);
				}
			});
		} else if (callback != null) {
			callback.call(false);
		}
	}
}
