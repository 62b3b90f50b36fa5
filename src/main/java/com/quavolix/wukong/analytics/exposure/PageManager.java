/*
 * Holds the shared tracking state behind the exposure controller. It keeps sets of enabled,
 * disabled and finished page names, a page-keyed map of exposure caches that BiController polls,
 * and a second map of pending entities that strategies add after reporting. A page marked by
 * finishPage is torn down on the next poll, but its pending cache is dropped at once. It also
 * reads per-class skip times, in seconds, from the page_skip_track config switch when first
 * created.
 */
package com.quavolix.wukong.analytics.exposure;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.common.collect.Sets;
import com.quavolix.wukong.analytics.BiAgent;
import com.quavolix.wukong.analytics.cache.ExposureCache;
import com.quavolix.wukong.analytics.controller.BiController;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.core.MapUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PageManager {

	private static final String TAG = "PageManager";

	private static PageManager instance = null;

	private Set<String> enabledPages = null;
	private Set<String> disabledPages = null;
	private Set<String> finishedPages = null;

	/**
	 * Page name to cache of tracked entities; walked by BiController.checkExposures on every poll
	 * tick.
	 */
	private ConcurrentHashMap<String, ExposureCache> pagesByName = null;
	/**
	 * Keyed by page name in addPendingEntity and isPendingEntity, and looked up by an owner's
	 * hashCode string in the owner removal methods.
	 */
	private ConcurrentHashMap<String, ExposureCache> entitiesByKey = null;

	public static synchronized PageManager getInstance() {
		if (instance == null) {
			instance = new PageManager();
		}
		return instance;
	}

	private PageManager() {
		enabledPages = Sets.newConcurrentHashSet();//Page名称列表
		disabledPages = Sets.newConcurrentHashSet();//不允许检测的名称
		finishedPages = Sets.newConcurrentHashSet();//已结束的页面名称
		pagesByName = new ConcurrentHashMap<String, ExposureCache>();//曝光的Entity
		entitiesByKey = new ConcurrentHashMap<String, ExposureCache>();//待处理的Entity
		// Field initializers run before this body whatever their position, so the null initializer
		// of skipTimeConfig further down does not reset the value assigned here.
		Context mContext = AppContext.getContext();
		if (ConfigSwitchManager.isSwitchOn(mContext, skipTrackKey)) {
			skipTimeConfig = MapUtils.toHashMap(ConfigSwitchManager.getValue(mContext, skipTrackKey));
		}
	}

	public void enablePage(String pageName) {
		if (!enabledPages.contains(pageName)) {
			enabledPages.add(pageName);
		}
	}

	/**
	 * 标记已结束的Page
	 * @param pageName 页面名称
	 */
	public void finishPage(String pageName) {
		if (!finishedPages.contains(pageName)) {
			finishedPages.add(pageName);
		}
		if (entitiesByKey.containsKey(pageName)) {
			entitiesByKey.remove(pageName);
		}
	}

	public void disablePage(String pageName) {
		if (!disabledPages.contains(pageName)) {
			disabledPages.add(pageName);
		}
	}

	/**
	 * 是否是可统计的页面
	 */
	public boolean isEnabledPage(String pageName) {
		// Decides both whether trackExposure starts checks and whether RealTimeStrategy treats a
		// view as eligible.
		if (StringUtils.isEmpty(pageName)) {
			return false;
		}
		return enabledPages.contains(pageName);
	}

	/**
	 * 是否是不可统计的页面
	 */
	public boolean isDisabledPage(String pageName) {
		if (StringUtils.isEmpty(pageName)) {
			return false;
		}
		return disabledPages.contains(pageName);
	}

	/**
	 * Always creates a fresh bucket and puts it under the page name, replacing any existing
	 * bucket; RealTimeStrategy calls it only when getPageBucket returned null.
	 */
	public void addEntity(BiEntity entity) {
		if (entity == null || StringUtils.isEmpty(entity.pageName)) {
			return;
		}
		ExposureCache bucket = new ExposureCache();

		bucket.addEntry(entity);

		pagesByName.put(entity.pageName, bucket);
	}

	public ExposureCache getPageBucket(BiEntity entity) {
		if (entity == null || StringUtils.isEmpty(entity.pageName)) {
			return null;
		}

		return pagesByName.get(entity.pageName);
	}

	/**
	 * 恢复数据
	 */
	public BiEntity removeEntity(BiEntity entity) {
		// Removes nothing itself: the page bucket restores state into the entity and the same
		// entity is returned for re-adding. Null or page-less entities come back untouched.
		if (entity == null || StringUtils.isEmpty(entity.pageName)) {
			return entity;
		}

		ExposureCache bucket = pagesByName.get(entity.pageName);

		if (bucket != null) {
			bucket.restoreState(entity);
		}

		return entity;
	}

	/**
	 * Deletes each bucket entry whose key equals the entity key; used for scroll-ignoring entities
	 * after a direct check.
	 */
	public void removeEntry(BiEntity entity) {
		if (entity == null || StringUtils.isEmpty(entity.pageName)) {
			return;
		}

		ExposureCache bucket = pagesByName.get(entity.pageName);

		if (bucket != null) {
			Iterator<String> iterator = bucket.getCache().keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (entity.key.equals(key)) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Returns the live map, so removals made through its iterators change PageManager's state,
	 * which checkExposures relies on.
	 */
	public ConcurrentHashMap<String, ExposureCache> getPageMap() {
		return pagesByName;
	}

	/**
	 * startPolling starts only when this count is above zero.
	 */
	public int countEntities() {
		return countEntries(pagesByName);
	}

	public boolean isPendingEntity(BiEntity entity) {
		if (entity == null || StringUtils.isEmpty(entity.pageName)) {
			return false;
		}
		boolean found = false;
		ExposureCache cache;
		Map<String, BiEntity> entries;
		cache = entitiesByKey.get(entity.pageName);
		if (cache != null) {
			entries = cache.getCache();
			if (entries != null && entries.containsKey(entity.key)) {
				found = true;
			}
			if (BiAgent.getDebug()) {
				if (!found) {
					Set<Map.Entry<String, BiEntity>> allEntries = entries.entrySet();
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, BiEntity> entry : allEntries) {
						sb.append(entry.getValue().key).append("-");
					}
				}
			}
		}
		return found;
	}

	/**
	 * Creates the page's pending cache on first use, then adds the entity to it.
	 */
	public void addPendingEntity(BiEntity entity) {
		if (entity == null || StringUtils.isEmpty(entity.pageName)) {
			return;
		}
		ExposureCache cache = entitiesByKey.get(entity.pageName);
		if (cache == null) {
			cache = new ExposureCache();
			entitiesByKey.put(entity.pageName, cache);
		}
		cache.addEntry(entity);
	}

	/**
	 * Only entries flagged clearOnOwnerDestroy are dropped; exceptions are printed and swallowed.
	 */
	public void removeOwnerEntities(Object owner) {
		if (owner == null) {
			return;
		}
		try {
			ExposureCache cache = entitiesByKey.get(owner.hashCode() + "");
			if (cache != null) {
				Map<String, BiEntity> entries = cache.getCache();
				Iterator<String> iterator = entries.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					BiEntity entity = entries.get(key);
					if (entity.clearOnOwnerDestroy) {
						iterator.remove();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same owner match as removeOwnerEntities, plus the event name must contain key as a
	 * substring. For example, key "banner" removes "home_banner_show" but keeps entries with a
	 * null name.
	 */
	public void removeMatchingEntities(Object owner, String key) {
		if (key == null) {
			return;
		}
		try {
			Set<Map.Entry<String, ExposureCache>> entries = entitiesByKey.entrySet();
			for (Map.Entry<String, ExposureCache> entry : entries) {
				if (entry.getKey().equals(owner.hashCode() + "")) {
					ExposureCache cache = entry.getValue();
					if (cache == null) {
						continue;
					}
					Map<String, BiEntity> exposureRange = cache.getCache();
					Iterator<String> iterator = exposureRange.keySet().iterator();
					while (iterator.hasNext()) {
						String exKey = iterator.next();
						BiEntity entity = exposureRange.get(exKey);
						if (entity.clearOnOwnerDestroy) {
							if (entity.eventName != null && entity.eventName.contains(key)) {
								iterator.remove();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int countPendingEntities() {
		return countEntries(entitiesByKey);
	}

	/**
	 * A null cache counts as zero.
	 */
	private int countEntries(ConcurrentHashMap<String, ExposureCache> contentMap) {
		int count = 0;
		Iterator<String> pages = contentMap.keySet().iterator();
		while (pages.hasNext()) {
			String page = pages.next();
			ExposureCache cache = contentMap.get(page);
			if (cache != null) {
				count += cache.getCache().size();
			}
		}
		return count;
	}


	/**
	 * 是否是已经结束的页面
	 * @param pageName 页面名称
	 * @return true表示是，false表示正常显示中的页面
	 */
	public boolean isFinishedPage(String pageName) {
		if (finishedPages != null) {
			return finishedPages.contains(pageName);
		}
		return false;
	}

	/**
	 * 移除可统计的Page
	 * @param pageName 页面名称
	 */
	public void removeEnabledPage(String pageName) {
		if (enabledPages != null) enabledPages.remove(pageName);
	}

	/**
	 * 移除已结束的Page
	 * @param pageName 页面名称
	 */
	public void removeFinishedPage(String pageName) {
		if (finishedPages != null) finishedPages.remove(pageName);
	}

	/**
	 * 刷新Page，把内存内的曝光数据全部强制结束
	 * @param pageName page的名称
	 */
	public void refreshPage(String pageName) {
		// Ends every entity on the page through BiController.endExposure, which reports each one
		// the strategy closes; the entities stay in the bucket.
		if (StringUtils.isNotEmpty(pageName) && pagesByName.containsKey(pageName)) {
			Map<String, BiEntity> entities = pagesByName.get(pageName).getCache();
			for (String key : entities.keySet()) {
				BiEntity entity = entities.get(key);
				BiController.getInstance().endExposure(entity);
			}
		}
	}

	private HashMap<String, Object> skipTimeConfig = null;

	private final String skipTrackKey = "page_skip_track";

	/**
	 * The config value for the class simple name must be an Integer number of seconds; for
	 * example, 3 gives 3000 ms, and a missing key or config gives 0.
	 */
	private long getSkipMillis(String key) {
		long second = 0;
		if (skipTimeConfig != null && skipTimeConfig.containsKey(key)) {
			int sec = (Integer) skipTimeConfig.get(key);
			second = sec * 1000L;
		}
		return second;
	}

	/**
	 * Falls back to the activity's skip time only when the fragment's own lookup gives 0.
	 */
	public long getSkipTimeForFragment(Fragment fragment) {
		if (fragment != null) {
			String name = fragment.getClass().getSimpleName();
			long sec = getSkipMillis(name);
			if (sec == 0 && fragment.getActivity() != null) {
				sec = getSkipTimeForActivity(fragment.getActivity());
			}
			return sec;
		}
		return 0;
	}

	public long getSkipTimeForActivity(Activity activity) {
		if (activity != null) {
			String name = activity.getClass().getSimpleName();
			return getSkipMillis(name);
		}
		return 0;
	}
}
