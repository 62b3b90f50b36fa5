/*
 * Drives view exposure tracking. trackExposure turns a view into a BiEntity and files it with the
 * strategy chosen by its QuavolixBiType. On an enabled page it also runs an immediate check and
 * starts the poll. ExposurePollHandler then calls checkExposures on the main looper. That call
 * walks every PageManager page bucket, ends all entities of finished pages, drops entities whose
 * views are released or that the strategy is done with, and re-checks the rest. Each check answers
 * through a Callback2, and a true answer leads to processEntity, which asks the listener and then
 * sends through GaEventSender.
 */
package com.quavolix.wukong.analytics.controller;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavolix.wukong.analytics.BiAgent;
import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.entity.BiEvent;
import com.quavolix.wukong.analytics.entity.ExposeEvent;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.exposure.ExposureOnceManager;
import com.quavolix.wukong.analytics.exposure.ExposureStrategy;
import com.quavolix.wukong.analytics.exposure.ExposureUtils;
import com.quavolix.wukong.analytics.exposure.PageManager;
import com.quavolix.wukong.analytics.exposure.RealTimeStrategy;
import com.quavolix.wukong.analytics.exposure.RepeatExposureManager;
import com.quavolix.wukong.analytics.exposure.RepeatTimeExposureManager;
import com.quavolix.wukong.analytics.exposure.UniqueExposureManager;
import com.quavolix.wukong.analytics.exposure.UniqueTimeExposureManager;
import com.quavolix.wukong.analytics.listener.ExposureListener;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.analytics.util.BiUtil;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.app.common.callback.Callback2;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BI控制器 <br/>
 */

public class BiController {

	private static final String TAG = "BIController";

	public static boolean trackingEnabled = false;

	private static BiController instance;

	/**
	 * Built on the main looper, so the poll ticks it drives run checkExposures on the main thread.
	 */
	private ExposurePollHandler handler;

	public static synchronized BiController getInstance() {
		if (instance == null) {
			instance = new BiController();
		}
		return instance;
	}

	private BiController() {
		handler = new ExposurePollHandler(Looper.getMainLooper());
	}

	/**
	 * A null or unmatched type, or an exception while fetching a singleton, falls back to
	 * UniqueExposureManager.
	 */
	public ExposureStrategy getStrategy(QuavolixBiType type) {
		try {
			if (type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE) {
				return UniqueExposureManager.getInstance();
			} else if (type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE_AND_TIME) {
				return UniqueTimeExposureManager.getInstance();
			} else if (type == QuavolixBiType.TYPE_EXPOSURE_REPEAT) {
				return RepeatExposureManager.getInstance();
			} else if (type == QuavolixBiType.TYPE_EXPOSURE_REPEAT_AND_TIME) {
				return RepeatTimeExposureManager.getInstance();
			} else if (type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME) { // 实时上报
				return RealTimeStrategy.getInstance();
			} else if (type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME_UNIQUE) { // 实时上报，仅上报一次
				return ExposureOnceManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return UniqueExposureManager.getInstance();
	}

	/**
	 * 追踪曝光事件 <br/>
	 *
	 * @param event
	 *            曝光事件配置
	 * @param view
	 *            View对象
	 * @param eventName
	 *            事件名称
	 * @param detailInfo
	 *            详细信息
	 * @param abtest
	 *            AB TEST
	 * @param type
	 *            曝光策略 :对应 QuavolixBiType 中的各种曝光策略
	 * @param listIndex
	 *            列表索引
	 * @param exposureRatio
	 *            曝光范围
	 * @param clearOnOwnerDestroy
	 *            是否清理
	 * @param ignoreFastScroll
	 *            是否忽略快速滑动
	 * @param listener
	 *            曝光监听
	 * @param activity
	 *            辅助计算页面名称
	 * @param fragment
	 *            辅助计算页面名称
	 */
	public void trackExposure(final BiEvent event, final View view, final String eventName, final Map<String, Object> detailInfo, final Map<String, Object> abtest, final QuavolixBiType type, final int listIndex, final float exposureRatio, final boolean clearOnOwnerDestroy,
							  final boolean ignoreFastScroll, final ExposureListener listener, Activity activity, Fragment fragment) {
		BiUtil.exposeView(view, eventName, activity, fragment, new Callback2() {

			@Override
			public void call(Object result) {
				// Only an ExposeEvent with a non-empty pageName and key goes on; anything else is
				// dropped without recording or polling.
				if (result != null && result instanceof ExposeEvent) {
					ExposeEvent exposeEvent = (ExposeEvent) result;
					if (StringUtils.isEmpty(exposeEvent.pageName)) {
						return;
					}

					if (StringUtils.isEmpty(exposeEvent.key)) {
						return;
					}

					BiEntity entity = new BiEntity();
					// View, owners and listener are held through SoftReference, so later code must
					// expect get() to return null, as processEntity and buildEventMap do.
					entity.viewRef = new SoftReference<View>(view);
					entity.activityRef = new SoftReference<Activity>(activity);
					entity.fragmentRef = new SoftReference<Fragment>(fragment);
					entity.type = type;
					entity.eventName = eventName;
					entity.detailInfo = detailInfo;
					entity.abtest = abtest;
					entity.listIndex = listIndex;
					entity.listenerRef = new SoftReference<ExposureListener>(listener);
					entity.key = exposeEvent.key;
					entity.exposureRatio = exposureRatio;
					entity.rangeStart = event.getRangeStart();
					entity.rangeEnd = event.getRangeEnd();
					// The event id becomes the page name used for PageManager buckets and the
					// enabled check, while the event's pageName is kept only as the fallback used
					// by buildEventMap.
					entity.pageName = exposeEvent.id;
					entity.defaultPageName = exposeEvent.pageName;
					entity.clearOnOwnerDestroy = clearOnOwnerDestroy;
					entity.ignoreFastScroll = ignoreFastScroll;
					entity.limitCount = event.getLimitCount();
					entity.limitDelay = event.getLimitDelay();
					entity.limitDuration = event.getLimitDuration();
					entity.resetOnScroll = event.isResetOnScroll();
					entity.maxTimes = event.getMaxTimes();
					entity.skipGa = event.isSkipGa();
					entity.prepare();

					// The strategy files the entity first. Only then, and only on an enabled page,
					// is an immediate check run with a null iterator, which marks the call as
					// coming from outside the poll loop.
					getStrategy(type).recordExposure(entity);
					if (PageManager.getInstance().isEnabledPage(entity.pageName)) {
						BiController.getInstance().scheduleCheck(entity, null);
						startPolling();
					}
				}
			}
		}, true);
	}

	/**
	 * Running is set before MSG_START is posted, so a second call in between cannot queue a second
	 * poll chain; nothing starts while PageManager holds no entities.
	 */
	public void startPolling() {
		if (!handler.isRunning() && PageManager.getInstance().countEntities() > 0) {
			handler.setRunning(true);
			handler.sendEmptyMessage(ExposurePollHandler.MSG_START);
		}
	}


	/**
	 * Called on each poll tick; the page iterator comes from a ConcurrentHashMap, so removing
	 * through it during the walk does not throw.
	 */
	public void checkExposures() {
		ConcurrentHashMap<String, ExposureCache> pageMap = PageManager.getInstance().getPageMap();

		Iterator<String> pageNameMapIterator = pageMap.keySet().iterator();

		while (pageNameMapIterator.hasNext()) {
			String pageName = pageNameMapIterator.next();

			Map<String, BiEntity> bucket = pageMap.get(pageName).getCache();

			Iterator<String> cacheItr = bucket.keySet().iterator();

			// A finished page is torn down in one tick. Each entity gets markExit and is reported
			// when the strategy answers true. The page then leaves the enabled set and the page
			// map, and its finished mark is cleared so the same name can be tracked again.
			if (PageManager.getInstance().isFinishedPage(pageName)) {
				if (BiAgent.getDebug()) {
					BiLog.logDebug(TAG, "whmd-bg " + "移除Page ： " + pageName);
				}
				while (cacheItr.hasNext()) {
					BiEntity e = bucket.get(cacheItr.next());
					if (e != null) {
						// 页面移除的时候结束所有的Entity
						stopExposure(e);
					}
				}

				PageManager.getInstance().removeEnabledPage(pageName);

				pageNameMapIterator.remove();
				PageManager.getInstance().removeFinishedPage(pageName);
			} else {
				while (cacheItr.hasNext()) {
					BiEntity entity = bucket.get(cacheItr.next());

					// Released views are pruned first, then entities the strategy is done with,
					// and only the remaining ones are re-checked.
					if (shouldRemove(cacheItr, entity)) {
						continue;
					}

					if (getInstance().getStrategy(entity.type).isReadyToRemove(entity)) {
						cacheItr.remove();
						continue;
					}

					scheduleCheck(entity, cacheItr);
				}
			}
		}


	}

	/**
	 * The iterator only tells where the call comes from. Null means a direct call from
	 * trackExposure; non-null means the poll loop, where removal is left to isReadyToRemove.
	 */
	public void scheduleCheck(final BiEntity entity, final Iterator<String> iterator) {
		final Callback2 callback = new Callback2() {

			@Override
			public void call(Object result) {
				// Strategies answer true on a transition worth reporting; RealTimeStrategy, for
				// example, answers true when a view becomes visible and again when it stops being
				// visible.
				boolean needNotify = (boolean) result;
				if (needNotify) {
					boolean isTrackSuccess = processEntity(entity);
					if (isTrackSuccess) {
						ViewUtil.highlightView(entity, 0);
					}
					// A scroll-ignoring entity checked outside the loop is taken out of its page
					// bucket right after reporting. Resettable ones are also put into
					// PageManager's pending cache.
					if (getStrategy(entity.type).isIgnoringScroll(entity) && iterator == null) {
						PageManager.getInstance().removeEntry(entity);
					}
					if (getStrategy(entity.type).isResettable(entity)) {
						PageManager.getInstance().addPendingEntity(entity);
					}
				}
			}
		};
		if (entity != null) {
			BiLog.logInfo(TAG, "whmd entity.ignoreFastScroll : " + entity.ignoreFastScroll + " , entity.eventname : " + entity.eventName);
			// ignoreFastScroll defers the check to the view's message queue through postCheck;
			// otherwise visibility is checked at once.
			if (entity.ignoreFastScroll) {
				getStrategy(entity.type).postCheck(entity, callback);
			} else {
				getStrategy(entity.type).checkVisibility(entity, callback);
			}
		}
	}

	/**
	 * Used when a page finishes: the strategy closes the entity's exposure, and a true answer
	 * means a report is still due.
	 */
	public void stopExposure(final BiEntity entity) {
		getStrategy(entity.type).markExit(entity, new Callback2() {

			@Override
			public void call(Object result) {
				boolean saved = (boolean) result;
				if (saved) {
					processEntity(entity);
				}
			}
		});
	}

	/**
	 * Used by PageManager.refreshPage and follows the same flow as stopExposure; with
	 * RealTimeStrategy nothing happens unless the entity is exposing.
	 */
	public void endExposure(final BiEntity entity) {
		getStrategy(entity.type).markExit(entity, new Callback2() {

			@Override
			public void call(Object result) {
				boolean needNotify = (boolean) result;
				if (needNotify) {
					processEntity(entity);
				}
			}
		});
	}

	public void onPageChanged(String pageName) {
	}

	private boolean shouldRemove(Iterator<String> cacheItr, BiEntity e) {
		if (ExposureUtils.isViewReleased(e)) {
			cacheItr.remove();
			return true;
		}

		return false;
	}

	/**
	 * 处理单个Entity
	 */
	private boolean processEntity(BiEntity entity) {
		boolean tracked = false;
		if (entity != null) {
			final String eventName = entity.eventName;

			ExposureListener listener = null;

			if (entity.listenerRef != null) {
				listener = entity.listenerRef.get();
			}
			if (listener == null || !listener.shouldSkip(eventName, entity)) {
				boolean immediateEvent = ExposureUtils.isExposureType(entity);
				tracked = GaEventSender.send(entity, immediateEvent, listener != null);

				if (listener != null) {
					listener.onExposed(tracked, eventName, entity.getKey());
				}

				// For duration events the times are zeroed after each attempt, so the next
				// interval starts from fresh begin and end values.
				if (!immediateEvent) {
					entity.endTime = 0L;
					entity.beginTime = 0L;
				}
			}
		}
		return tracked;
	}

}
