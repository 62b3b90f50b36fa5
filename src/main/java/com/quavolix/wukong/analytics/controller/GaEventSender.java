/*
 * Turns a BiEntity into a map of page, event, list and timing fields and hands it to
 * IStat.onEventGa. It returns whether the entity counts as tracked.
 */
package com.quavolix.wukong.analytics.controller;

import android.view.View;

import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.util.BiUtil;
import com.quavolix.wukong.analytics.util.PageNameValidator;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class GaEventSender {

	private static final String PAGE_NAME_KEY = "pageName";
	private static final String VALUE_KEY = "v";
	private static final String DETAIL_INFO_KEY = "detailInfo";
	private static final String EVENT_NAME_KEY = "eventName";
	private static final String LIST_INDEX_KEY = "listIndex";
	private static final String ABTEST_KEY = "abtest";
	private static final String TIME_KEY = "time";
	private static final String BEGIN_KEY = "begin";
	private static final String END_KEY = "end";
	private static final String DIFF_KEY = "diff";

	/**
	 * isTrackable is checked before and again inside the lock on exposedFlag, so callers racing on
	 * one entity are decided one at a time. exposedFlag is set before the page name check, so a
	 * page name that passes PageNameValidator, or an entity with skipGa, still counts as exposed
	 * and tracked. Any exception yields false.
	 */
	public static boolean send(BiEntity entity, boolean immediateEvent, boolean hasListener) {
		boolean eventSent = false;
		try {
			HashMap<String, Object> eventData = buildEventMap(entity, immediateEvent);
			if (eventData != null && BiController.getInstance().getStrategy(entity.type).isTrackable(entity)) {
				synchronized (entity.exposedFlag) {
					if (BiController.getInstance().getStrategy(entity.type).isTrackable(entity)) {
						entity.exposedFlag.set(true);
						if (eventData != null) {
							Object pageNameObj = eventData.get(PAGE_NAME_KEY);
							// 命中校验的页面名不发送事件，直接视为已处理
							if (pageNameObj != null && pageNameObj instanceof String && PageNameValidator.isValid((String) pageNameObj)) {
								return true;
							}

						}
						if (!entity.skipGa) {
							ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd-bg",eventData);
						}
						eventSent = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventSent;
	}

	/**
	 * Returns null, which stops the send, when the view has been collected or no page name is
	 * found for it.
	 */
	private static HashMap<String, Object> buildEventMap(BiEntity entity, boolean immediateEvent) {
		HashMap<String, Object> eventData = new HashMap<>();
		View entityView = entity.viewRef.get();
		String pageName = "";

		if (entityView != null) {
			pageName = BiUtil.getPageNameOrDefault(entityView, entity.defaultPageName);
		}

		if (StringUtils.isEmpty(pageName)) {
			return null;
		}

		eventData.put(PAGE_NAME_KEY, pageName);

		if (entity.detailInfo != null) {
			eventData.put(DETAIL_INFO_KEY, entity.detailInfo);
		}

		eventData.put(EVENT_NAME_KEY, entity.eventName);

		if (entity.abtest != null) {
			eventData.put(ABTEST_KEY, entity.abtest);
		}

		// 0xFFFFFFFF is the int -1, so only an index of -1 is left out of the map.
		if (entity.listIndex != 0xFFFFFFFF) {
			eventData.put(LIST_INDEX_KEY, entity.listIndex);
		}

		// Duration events carry a time map; for example, begin 1000 and end 3500 give a diff of
		// 2500.
		if (!immediateEvent) {
			HashMap<String, Object> timeMap = new HashMap<String, Object>();
			timeMap.put(BEGIN_KEY, entity.beginTime);
			timeMap.put(END_KEY, entity.endTime);
			timeMap.put(DIFF_KEY, entity.endTime - entity.beginTime);
			eventData.put(TIME_KEY, timeMap);
		}
		// event_time is sent as a string of epoch milliseconds.
		eventData.put("event_time", System.currentTimeMillis() + "");
		eventData.put("page_time", AppUtil.getPageTime());
		return eventData;
	}

}
