/*
 * Thin Gson wrappers that turn JSON text or trees into objects, maps and lists. Each call builds
 * its own Gson with default settings.
 */
package com.velnenex.calendar.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {

	public static <T> T fromJson(String json, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(json, clazz);
	}

	public static <T> Map<String, T> jsonToMap(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<Map<String, T>>() {
		}.getType());
	}

	public static Map<String, JsonElement> jsonToJsonElementMap(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<Map<String, JsonElement>>() {
		}.getType());
	}

	/**
	 * Returns an empty list for empty input and also when parsing fails, because the exception is
	 * caught and printed. Items converted before a failure stay in the returned list.
	 */
	public static <T> ArrayList<T> jsonToList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		if (!StringUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				// Parses into JsonObject elements first and then converts each one to clazz, so an
				// array holding non-object elements fails at this first step.
				ArrayList<JsonObject> objs = gson.fromJson(json, new TypeToken<List<JsonObject>>() {
				}.getType());

				for (JsonObject obj : objs) {
					Gson gson2 = new Gson();
					T t = gson2.fromJson(obj, clazz);
					list.add(t);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Unlike jsonToList, this method does not check for empty input and lets parse errors
	 * propagate to the caller.
	 */
	public static <T> ArrayList<T> jsonElementToList(JsonElement jsonElement, Class<T> clazz) {
		Gson gson = new Gson();
		ArrayList<JsonObject> array = gson.fromJson(jsonElement, new TypeToken<List<JsonObject>>() {
		}.getType());
		ArrayList<T> result = new ArrayList<T>();

		for (JsonObject obj : array) {
			Gson gson2 = new Gson();
			T t = gson2.fromJson(obj, clazz);
			result.add(t);
		}

		return result;

	}
}
