/*
 * Keeps a registry of named JsHandler callbacks as JsMethod entries in a list, plus a separate map
 * from names to JSON objects. Every name-based method lookup first drops one leading slash, so
 * "/share" and "share" address the same entry. registerMethod removes any entry with the same name
 * before appending, so findMethod, getHandler and getStatus see the latest handler for a name.
 * Each method catches its own exceptions, prints them and falls back to null, 0 or no change.
 */
package com.oblatia.framework.ui.webview.c;

import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * js桥接
 *
 */
@Deprecated
public class JsBridgeHelper {

	private final String TAG = "JsSdkHelper";
	/**
	 * Searched linearly in registration order, and findMethod returns the first entry whose name
	 * is equal.
	 */
	private List<JsMethod> jsMethods = new ArrayList<JsMethod>();

	/**
	 * Separate from jsMethods: putData, getData and removeData use the raw name, with no slash
	 * stripping.
	 */
	private HashMap<String, JSONObject> cachedData = new HashMap<String, JSONObject>();

	public JsBridgeHelper() {

	}

	public JsMethod findMethod(String name) {
		try {
			if (jsMethods == null || jsMethods.size() == 0 || name == null)
				return null;
			// The name starts with "/", so indexOf returns 0 and exactly one slash is cut: "//a"
			// becomes "/a".
			if (name.startsWith("/"))
				name = name.substring(name.indexOf("/") + 1);
			for (JsMethod method : jsMethods) {
				if (method.getName() == null)
					continue;
				if (method.getName().equals(name))
					return method;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean removeMethod(String name) {
		try {
			if (jsMethods != null && jsMethods.size() != 0) {
				if (name.startsWith("/"))
					name = name.substring(name.indexOf("/") + 1);
				Iterator<JsMethod> iterator = jsMethods.iterator();
				// Iterator.remove lets every entry with this name be dropped inside the loop
				// without a ConcurrentModificationException.
				while (iterator.hasNext()) {
					JsMethod mMethod = iterator.next();
					if (mMethod.getName() == null)
						continue;
					if (mMethod.getName().equals(name))
						iterator.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void registerMethod(String name, JsHandler handler) {
		try {
			if (StringUtils.isNull(name) || handler == null)
				return;
			if (name.startsWith("/"))
				name = name.substring(name.indexOf("/") + 1);
			Logger2.log(TAG, "注册JS方法：" + name);
			// Dropping old entries first keeps one entry per name, so registering again replaces
			// the earlier handler.
			removeMethod(name);
			JsMethod jsMethod = new JsMethod();
			jsMethod.setName(name);
			jsMethod.setHandler(handler);
			jsMethods.add(jsMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterMethod(String name) {
		try {
			if (StringUtils.isNull(name))
				return;
			if (name.startsWith("/"))
				name = name.substring(name.indexOf("/") + 1);
			removeMethod(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JsHandler getHandler(String name) {
		try {
			if (StringUtils.isNull(name))
				return null;
			if (name.startsWith("/"))
				name = name.substring(name.indexOf("/") + 1);
			JsMethod jsMethod = findMethod(name);
			if (jsMethod != null) {
				return jsMethod.getHandler();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Deprecated
	public int getStatus(String name) {
		try {
			if (StringUtils.isNull(name))
				return 0;
			if (name.startsWith("/"))
				name = name.substring(name.indexOf("/") + 1);
			JsMethod jsMethod = findMethod(name);
			// registerMethod leaves status at its default 0, so 0 is returned both for an unknown
			// name and for a status never set.
			if (jsMethod != null) {
				return jsMethod.getStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Deprecated
	public void putData(String name, JSONObject t) {
		try {
			cachedData.put(name, t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public void removeData(String name) {
		try {
			cachedData.remove(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public JSONObject getData(String name) {
		JSONObject json = null;
		try {
			if (name == null)
				return null;
			json = cachedData.get(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
