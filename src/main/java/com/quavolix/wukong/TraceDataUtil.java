/*
 * Attaches trace data to a view as tags: an event string under trace_data, a parameter map under
 * trace_data_map, and optionally a position under trace_data_pos. The map is either passed in
 * ready-made or built by parseParams, which base64-decodes the text after "params=" as a JSON
 * object and strips the page, top, URL and player-URL entries.
 */
package com.quavolix.wukong;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quavolix.anna.plugin.AntiAnna;
import com.oblatia.dilutions.utils.CallParamUtil;

import java.util.HashMap;
import java.util.Map;

@AntiAnna
public class TraceDataUtil {
	/**
	 * 以设置tag的方式设置下trace data
	 */
	public static void setTraceData(View view, String data, String params) throws Exception {
		// Nothing is tagged if data or params is null; parseParams runs first, so if it throws, no
		// tag is changed.
		if (data != null && params != null) {
			view.setTag(R.id.trace_data_map, parseParams(params));
			view.setTag(R.id.trace_data, data);
		}
	}

	public static void setTraceDataWithPos(View view, String data, String params, int pos) throws Exception {
		if (data != null && params != null) {
			view.setTag(R.id.trace_data_map, parseParams(params));
			view.setTag(R.id.trace_data, data);
			view.setTag(R.id.trace_data_pos, pos);
		}
	}

	public static void setTraceMap(View view, String data, Map<String, Object> map) {
		if (data != null && map != null) {
			view.setTag(R.id.trace_data_map, map);
			view.setTag(R.id.trace_data, data);
		}
	}

	public static void setTraceMapWithPos(View view, String data, Map<String, Object> map, int pos) {
		if (data != null && map != null) {
			view.setTag(R.id.trace_data_map, map);
			view.setTag(R.id.trace_data, data);
			view.setTag(R.id.trace_data_pos, pos);
		}
	}

	/**
	 * 解析下自定义参数
	 *
	 * @param params 包含 params= 的参数
	 */
	public static HashMap<String, Object> parseParams(String params) throws Exception {
		// For example, "a?params=XYZ" splits into "a?" and "XYZ", and XYZ is decoded; without
		// "params=", param stays null and is passed to base64Decode as it is.
		String[] split = params.split("params=");
		String param = null;
		if (split != null && split.length > 1) {
			param = split[1];
		}
		JSONObject jsonObject = JSONObject.parseObject(CallParamUtil.base64Decode(param));
		jsonObject.remove("pageParams");
		jsonObject.remove("topParams");
		jsonObject.remove("url");
		jsonObject.remove("apiurl");
		jsonObject.remove("h5_player_url");// 视频地址不打点
		// The returned map is the JSONObject's own backing map, already without the removed keys.
		return (HashMap<String, Object>) jsonObject.getInnerMap();
	}
}
